/* Stand-in for the map SDK's BalloonItem: a balloon drawn over the OverlayItem it belongs to. */
package ru.yandex.yandexmapkit.overlay.balloon;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem extends OverlayItem {
  private OverlayItem overlayItem;

  public BalloonItem(GeoPoint geoPoint, Drawable drawable) {
    super(geoPoint, drawable);
  }

  public OverlayItem getOverlayItem() {
    return overlayItem;
  }

  public void setOverlayItem(OverlayItem overlayItem) {
    this.overlayItem = overlayItem;
  }
}
