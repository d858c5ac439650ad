/*
 * A map marker: a drawable anchored at a geographic point, with its projected point, its screen
 * position and its hit rectangle. The projected point is computed with CoordConversion when the
 * item is built and in setGeoPoint. The screen point must be set from outside, as
 * Overlay.prepareDraw does, before getRectBounds is called. Offset changes and geo point changes
 * are passed on to an attached BalloonItem. Items sort by priority, then by projected y.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class OverlayItem implements Comparable {
  private BalloonItem balloonItem;
  protected Drawable drawable;
  protected boolean visible = true;
  protected byte priority = 0;
  protected Point point;
  protected ScreenPoint screenPoint;
  /**
   * Half the drawable size by default, so the image is centred on the point.
   */
  private int offsetCenterX = 0;
  private int offsetCenterY = 0;
  protected int offsetX = 0;
  protected int offsetY = 0;
  protected Rect rectBounds = new Rect();
  protected GeoPoint geoPoint;

  public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
    this.geoPoint = geoPoint;
    this.drawable = drawable;
    this.point = CoordConversion.toXY(this.geoPoint, null);
    if (this.drawable != null && this.drawable.getIntrinsicWidth() != -1
        && this.drawable.getIntrinsicHeight() != -1) {
      // Example: a 40×60 drawable gives centre offsets 20 and 30. A size of -1 leaves them at 0.
      offsetCenterX = this.drawable.getIntrinsicWidth() >> 1;
      offsetCenterY = this.drawable.getIntrinsicHeight() >> 1;
    }
  }

  public int compareByPriorityAndY(OverlayItem o) {
    // Priority sits in the high 32 bits, so it decides first and the projected y breaks ties.
    long a = (((long) getPriority()) << 32) | (int) getPoint().y;
    long b = (((long) o.getPriority()) << 32) | (int) o.getPoint().y;
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  @Override
  public int compareTo(Object o) {
    return compareByPriorityAndY((OverlayItem) o);
  }

  public BalloonItem getBalloonItem() {
    return balloonItem;
  }

  public Drawable getDrawable() {
    return drawable;
  }

  public GeoPoint getGeoPoint() {
    return geoPoint;
  }

  public int getOffsetCenterX() {
    return offsetCenterX;
  }

  public int getOffsetCenterY() {
    return offsetCenterY;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public Point getPoint() {
    return point;
  }

  public byte getPriority() {
    return priority;
  }

  /**
   * Example: screen (200,300), a 40×60 drawable and zero offsets give (180,270,220,330). The same
   * Rect is reused and overwritten on each call. A null drawable gets a fresh (-1,-1,-1,-1).
   */
  public Rect getRectBounds() {
    if (drawable != null) {
      int offsetX = -getOffsetCenterX() - getOffsetX();
      int offsetY = -getOffsetCenterY() - getOffsetY();
      rectBounds.left = (int) (offsetX + getScreenPoint().getX());
      rectBounds.top = (int) (offsetY + getScreenPoint().getY());
      rectBounds.right = rectBounds.left + drawable.getIntrinsicWidth();
      rectBounds.bottom = rectBounds.top + drawable.getIntrinsicHeight();
    } else {
      return new Rect(-1, -1, -1, -1);
    }
    return rectBounds;
  }

  public ScreenPoint getScreenPoint() {
    return screenPoint;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setBalloonItem(BalloonItem balloonItem) {
    this.balloonItem = balloonItem;
    if (this.balloonItem != null) {
      // The balloon's X offset uses offsetX alone, while its Y offset adds the drawable's half
      // height, so the balloon sits above the image.
      this.balloonItem.setOffsetCenterX(offsetX);
      this.balloonItem.setOffsetCenterY(offsetCenterY + offsetY);
      this.balloonItem.setOverlayItem(this);
    }
  }

  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
    // A drawable without an intrinsic size keeps the previous centre offsets.
    if (this.drawable != null && this.drawable.getIntrinsicWidth() != -1
        && this.drawable.getIntrinsicHeight() != -1) {
      offsetCenterX = this.drawable.getIntrinsicWidth() >> 1;
      offsetCenterY = this.drawable.getIntrinsicHeight() >> 1;
    }
  }

  public void setGeoPoint(GeoPoint geoPoint) {
    this.geoPoint = geoPoint;
    // The projected point is recomputed so that sorting and hit-testing follow the new location.
    this.point = CoordConversion.toXY(this.geoPoint, null);
    if (getBalloonItem() != null) {
      getBalloonItem().setGeoPoint(geoPoint);
    }
  }

  /**
   * The constructor and setDrawable overwrite these values whenever the drawable has an intrinsic
   * size.
   */
  protected void setOffsetCenterX(int offsetCenterX) {
    this.offsetCenterX = offsetCenterX;
  }

  protected void setOffsetCenterY(int offsetCenterY) {
    this.offsetCenterY = offsetCenterY;
  }

  public void setOffsetX(int o) {
    this.offsetX = o;
    if (balloonItem != null) {
      // Keeps the balloon's offset in step with the item's offset.
      balloonItem.setOffsetCenterX(this.offsetX);
    }
  }

  public void setOffsetY(int o) {
    this.offsetY = o;
    if (balloonItem != null) {
      // Keeps the balloon's offset in step with the item's offset, including the half height.
      balloonItem.setOffsetCenterY(offsetCenterY + this.offsetY);
    }
  }

  public void setPriority(byte priority) {
    this.priority = priority;
  }

  public void setScreenPoint(ScreenPoint screenPoint) {
    this.screenPoint = screenPoint;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
