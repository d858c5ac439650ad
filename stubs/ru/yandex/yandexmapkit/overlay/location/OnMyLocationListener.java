/* Stand-in for the map SDK's OnMyLocationListener: told of each location fix. */
package ru.yandex.yandexmapkit.overlay.location;

public interface OnMyLocationListener {
  void onMyLocationChange(MyLocationItem item);
}
