/* Stand-in for the map SDK's geocoding request: finds the address of a point for a GeoCodeListener. */
package ru.yandex;

import ru.yandex.yandexmapkit.map.GeoCodeListener;
import ru.yandex.yandexmapkit.net.DownloadHandler;
import ru.yandex.yandexmapkit.net.DownloadJob;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class GeoCodeDownloadHandler implements DownloadHandler {
  private final GeoCodeListener listener;
  private final GeoPoint point;

  public GeoCodeDownloadHandler(GeoCodeListener listener, GeoPoint point) {
    this.listener = listener;
    this.point = point;
  }

  @Override
  public DownloadJob onCreateDownloadJob(int type) {
    return new DownloadJob(type, this);
  }

  /** No geocoder answers here, so the listener always hears that no address was found. */
  @Override
  public void onFinishDownload(DownloadJob job, boolean cancelled) {
    listener.onGeoCode(point, null);
  }
}
