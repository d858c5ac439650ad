/*
 * Stand-in for the map SDK's MapView: draws no map, only its overlays' items, and hands single
 * taps to the overlays. Its MapController keeps the centre and zoom.
 */
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Locale;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapView extends View {
  private final MapController mapController = new MapController(this);
  private final GestureDetector gestures = new GestureDetector(getContext(),
      new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
          return true;
        }

        /** Highest priority overlay first; the first that takes the tap ends the walk. */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          for (Overlay overlay : mapController.getOverlayManager().getOverlays()) {
            if (overlay.isVisible() && overlay.onSingleTapUp(e.getX(), e.getY())) {
              return true;
            }
          }
          return false;
        }
      });

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MapController getMapController() {
    return mapController;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestures.onTouchEvent(event);
  }

  /** The centre stays in the middle, so every item's screen point moves. */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    mapController.notifyRepaint();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mapController.getOverlayManager().getMyLocation().removeUpdates();
  }

  /** In words what the map shows, as it draws no map: centre, zoom and the items on screen. */
  @Override
  public CharSequence getContentDescription() {
    GeoPoint centre = mapController.getMapCenter();
    StringBuilder out = new StringBuilder(String.format(Locale.US, "map %.4f,%.4f zoom %.0f",
        centre.getLat(), centre.getLon(), mapController.getZoomCurrent()));
    for (Overlay overlay : mapController.getOverlayManager().getOverlays()) {
      for (Object item : overlay.prepareDraw()) {
        GeoPoint point = ((OverlayItem) item).getGeoPoint();
        out.append(String.format(Locale.US, "; %s %.4f,%.4f",
            item.getClass().getSimpleName(), point.getLat(), point.getLon()));
      }
    }
    return out;
  }

  /** Lowest priority first, so higher ones are drawn on top. */
  @Override
  protected void onDraw(Canvas canvas) {
    List<Overlay> overlays = mapController.getOverlayManager().getOverlays();
    for (int i = overlays.size() - 1; i >= 0; i--) {
      Overlay overlay = overlays.get(i);
      overlay.getIRender().draw(canvas, overlay.prepareDraw());
    }
  }
}
