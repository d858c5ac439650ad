/* Stand-in for the map SDK's OnMapListener: told of each MapEvent by MapController. */
package ru.yandex.yandexmapkit.map;

public interface OnMapListener {
  void onMapActionEvent(MapEvent event);
}
