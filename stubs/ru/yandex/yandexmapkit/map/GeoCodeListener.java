/* Stand-in for the map SDK's GeoCodeListener: receives the address found for a point. */
package ru.yandex.yandexmapkit.map;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public interface GeoCodeListener {
  /** address is null when none was found. */
  void onGeoCode(GeoPoint point, String address);
}
