/* Stand-in for the map SDK's MapEvent: a change of the map's state, told to OnMapListeners. */
package ru.yandex.yandexmapkit.map;

public class MapEvent {
  /** The centre moved. */
  public static final int MSG_MOVE = 3;
  /** The zoom has settled at a new level; follows MSG_ZOOM. */
  public static final int MSG_ZOOM_END = 6;
  /** The zoom level changed. */
  public static final int MSG_ZOOM = 7;

  private final int msg;

  public MapEvent(int msg) {
    this.msg = msg;
  }

  public int getMsg() {
    return msg;
  }
}
