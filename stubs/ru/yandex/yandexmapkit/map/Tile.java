/* Stand-in for the map SDK's Tile: this map loads no tiles, so none is high resolution. */
package ru.yandex.yandexmapkit.map;

public final class Tile {
  private Tile() {
  }

  /** True when tiles are drawn at twice the pixel density; never here. */
  public static boolean isHighResolution() {
    return false;
  }
}
