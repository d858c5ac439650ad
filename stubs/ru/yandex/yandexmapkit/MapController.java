/*
 * Stand-in for the map SDK's MapController: holds the map's centre and zoom, converts between geo
 * and screen points, and tells OnMapListeners of every change. It jumps where the SDK animates.
 */
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.JamsLayer;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class MapController {
  private static final float MIN_ZOOM = 1;
  private static final float MAX_ZOOM = 17;
  /** XY units are pixels at this zoom. */
  private static final int XY_ZOOM = 23;

  private final MapView mapView;
  private final OverlayManager overlayManager;
  private final List<OnMapListener> listeners = new ArrayList<OnMapListener>();
  private final JamsLayer jamsLayer = new JamsLayer();
  private final Point centre = CoordConversion.toXY(new GeoPoint(), null);
  private float zoom = MIN_ZOOM;

  public MapController(MapView mapView) {
    this.mapView = mapView;
    this.overlayManager = new OverlayManager(this);
  }

  public MapView getMapView() {
    return mapView;
  }

  public OverlayManager getOverlayManager() {
    return overlayManager;
  }

  public void addMapListener(OnMapListener listener) {
    listeners.add(listener);
  }

  /** The centre in CoordConversion's XY units. */
  public Point getMapModel() {
    return centre;
  }

  public GeoPoint getMapCenter() {
    return CoordConversion.toGeoPoint(centre);
  }

  public float getZoomCurrent() {
    return zoom;
  }

  public int getWidth() {
    return mapView.getWidth();
  }

  public int getHeight() {
    return mapView.getHeight();
  }

  public void setPositionAnimationTo(GeoPoint point) {
    moveTo(point, zoom);
  }

  public void setPositionAnimationTo(GeoPoint point, float zoom) {
    moveTo(point, zoom);
  }

  /** Kept within 1..17. */
  public void setZoomCurrent(float zoom) {
    moveTo(null, zoom);
  }

  public void zoomIn() {
    setZoomCurrent(zoom + 1);
  }

  public void zoomOut() {
    setZoomCurrent(zoom - 1);
  }

  /**
   * Takes the largest whole zoom at which spans in degrees, laid around the current centre, fit
   * the view.
   */
  public void setZoomToSpan(double spanLat, double spanLon) {
    GeoPoint c = getMapCenter();
    Point north = CoordConversion.toXY(new GeoPoint(c.getLat() + spanLat / 2, c.getLon()), null);
    Point south = CoordConversion.toXY(new GeoPoint(c.getLat() - spanLat / 2, c.getLon()), null);
    Point east = CoordConversion.toXY(new GeoPoint(c.getLat(), c.getLon() + spanLon), null);
    double unitsPerPixel = Math.max((east.x - centre.x) / getWidth(), (south.y - north.y) / getHeight());
    setZoomCurrent((float) Math.floor(XY_ZOOM - Math.log(unitsPerPixel) / Math.log(2)));
  }

  public ScreenPoint getScreenPoint(GeoPoint point) {
    return getScreenPoint(CoordConversion.toXY(point, null));
  }

  /**
   * Pixels from the map view's top left corner of a point in XY units; the centre is in the
   * middle of the view.
   */
  public ScreenPoint getScreenPoint(Point xy) {
    double k = unitsPerPixel();
    return new ScreenPoint((float) ((xy.x - centre.x) / k + getWidth() / 2f),
        (float) ((xy.y - centre.y) / k + getHeight() / 2f));
  }

  public GeoPoint getGeoPoint(ScreenPoint point) {
    double k = unitsPerPixel();
    return CoordConversion.toGeoPoint(new Point(centre.x + (point.getX() - getWidth() / 2f) * k,
        centre.y + (point.getY() - getHeight() / 2f) * k));
  }

  /** Places every overlay's items on screen again and redraws. */
  public void notifyRepaint() {
    for (Overlay overlay : overlayManager.getOverlays()) {
      overlay.prepareDraw();
    }
    mapView.invalidate();
  }

  public boolean isJamsVisible() {
    return jamsLayer.isVisible();
  }

  public void setJamsVisible(boolean visible) {
    jamsLayer.setVisible(visible);
  }

  public void showBalloon(BalloonItem balloonItem) {
    overlayManager.getBalloon().setBalloonItem(balloonItem);
    balloonItem.setVisible(true);
    overlayManager.getBalloon().setVisible(true);
    notifyRepaint();
  }

  public void hideBalloon() {
    overlayManager.getBalloon().setVisible(false);
    notifyRepaint();
  }

  private double unitsPerPixel() {
    return Math.pow(2, XY_ZOOM - zoom);
  }

  /**
   * A point moves the centre and sends MSG_MOVE; a new zoom then sends MSG_ZOOM and
   * MSG_ZOOM_END.
   */
  private void moveTo(GeoPoint point, float newZoom) {
    float oldZoom = zoom;
    zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
    if (point != null) {
      CoordConversion.toXY(point, centre);
    }
    notifyRepaint();
    if (point != null) {
      send(MapEvent.MSG_MOVE);
    }
    if (zoom != oldZoom) {
      send(MapEvent.MSG_ZOOM);
      send(MapEvent.MSG_ZOOM_END);
    }
  }

  private void send(int msg) {
    MapEvent event = new MapEvent(msg);
    for (OnMapListener listener : new ArrayList<OnMapListener>(listeners)) {
      listener.onMapActionEvent(event);
    }
  }
}
