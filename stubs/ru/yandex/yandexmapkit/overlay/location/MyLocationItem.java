/* Stand-in for the map SDK's MyLocationItem: the marker at the last location fix. */
package ru.yandex.yandexmapkit.overlay.location;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MyLocationItem extends OverlayItem {
  float speed;
  int radius;

  public MyLocationItem(GeoPoint geoPoint, Drawable drawable) {
    super(geoPoint, drawable);
  }

  /** Speed of the fix in metres per second, 0 when unknown. */
  public float getSpeed() {
    return speed;
  }

  /** Accuracy of the fix in metres. */
  public int getRadius() {
    return radius;
  }
}
