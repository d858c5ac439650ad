/*
 * Base map overlay that owns a list of OverlayItems and works out each frame which of them are on
 * screen. prepareDraw fills drawList with the visible items whose bounds meet the map view.
 * findItemAt hit-tests taps against that list, so taps find nothing until a draw has run. Removing
 * or clearing items, or hiding the overlay, hides the shared balloon when it belongs to one of its
 * items. Overlays sort by descending priority, and the gesture hooks return false unless
 * overridden.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.IdGenerator;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonOverlay;
import ru.yandex.yandexmapkit.utils.Utils;

public class Overlay implements Comparable {
  private IRender iRender;
  private boolean visible = true;
  protected List overlayItems = new ArrayList();
  protected List drawList = new ArrayList();
  protected MapController mapController;
  private byte priority;

  /**
   * Assigned once per instance from IdGenerator.
   */
  private final int overlayId = IdGenerator.nextId();

  public Overlay(MapController mapController) {
    this.mapController = mapController;
    iRender = new OverlayIRender();
  }

  /**
   * Hides the balloon only when it is visible, its item is visible and that item's OverlayItem is
   * in this overlay.
   */
  private void hideOwnBalloon() {
    if (mapController != null && mapController.getOverlayManager() != null) {
      BalloonOverlay balloonOverlay = mapController.getOverlayManager()
          .getBalloon();
      if (balloonOverlay != null && balloonOverlay.isVisible()) {
        BalloonItem balloonItem = balloonOverlay.getBalloonItem();
        if (balloonItem != null && balloonItem.isVisible()
            && overlayItems.contains(balloonItem.getOverlayItem())) {
          mapController.hideBalloon();
        }
      }
    }
  }

  /**
   * Higher priority sorts first: priority 5 against 2 gives -1.
   */
  public int comparePriority(Overlay o) {
    return getPriority() > o.getPriority() ? -1 : (getPriority() < o
        .getPriority() ? 1 : 0);
  }

  protected OverlayItem findItemAt(float x, float y) {
    // Scans a copy of the draw list and returns the first hit in draw order. Items without a
    // projected point are skipped.
    for (OverlayItem overlayItem : (List<OverlayItem>) getPrepareDrawList()) {
      if (overlayItem.getPoint() == null)
        continue;
      if (Utils.contains(overlayItem.getRectBounds(), (int) x, (int) y))
        return overlayItem;
    }
    return null;
  }

  public void addOverlayItem(OverlayItem aOverlayItem) {
    overlayItems.add(aOverlayItem);
  }

  public void clearOverlayItems() {
    hideOwnBalloon();
    overlayItems.clear();
  }

  @Override
  public int compareTo(Object o) {
    return comparePriority((Overlay) o);
  }

  public IRender getIRender() {
    return iRender;
  }

  public int getId() {
    return overlayId;
  }

  public MapController getMapController() {
    return mapController;
  }

  public List getOverlayItems() {
    // Returns copies so that callers cannot change the overlay's own lists.
    return new ArrayList(overlayItems);
  }

  protected List getPrepareDrawList() {
    return new ArrayList(drawList);
  }

  public byte getPriority() {
    return priority;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean onDoubleTap(float x, float y) {
    return false;
  }

  public boolean onDown(float x, float y) {
    return false;
  }

  public boolean onLongPress(float x, float y) {
    // A long press is consumed whenever it lands on an item.
    return findItemAt(x, y) != null;
  }

  public boolean onScroll(float originX, float originY, float scrollX,
      float scrollY) {
    return false;
  }

  public boolean onSingleTapUp(float x, float y) {
    OverlayItem item = findItemAt(x, y);
    if (item != null) {
      // Tapping the item whose balloon is showing hides it, and any other tapped item with a
      // balloon shows its own. A hit counts as handled even without a balloon.
      if (item.getBalloonItem() != null)
        if (item.getBalloonItem().equals(
            mapController.getOverlayManager().getBalloon().getBalloonItem())
            && mapController.getOverlayManager().getBalloon().isVisible()
            && item.getBalloonItem().isVisible())
          mapController.hideBalloon();
        else
          mapController.showBalloon(item.getBalloonItem());
      return true;
    }
    return false;
  }

  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  public boolean onTrackballEvent(MotionEvent event) {
    return false;
  }

  public boolean onUp(float x, float y) {
    return false;
  }

  public List prepareDraw() {
    // A hidden overlay returns the cleared internal list itself, not a copy.
    drawList.clear();
    if (!isVisible()) {
      return drawList;
    }
    for (OverlayItem overlayItem : (List<OverlayItem>) getOverlayItems()) {
      try {
        if (overlayItem.isVisible() && overlayItem.getDrawable() != null) {
          // The screen point must be set first, because getRectBounds is measured from it.
          overlayItem.setScreenPoint(mapController.getScreenPoint(overlayItem
              .getPoint()));
          // Only items whose bounds meet the view rectangle, from (0,0) to the view's width and
          // height, are drawn.
          if (Utils.intersects(overlayItem.getRectBounds(), new Rect(0, 0, mapController
              .getMapView().getWidth(),
              mapController.getMapView().getHeight())))
            drawList.add(overlayItem);
        }

      } catch (Throwable th) {
      }
    }
    return getPrepareDrawList();
  }

  public void removeOverlayItem(OverlayItem aOverlayItem) {
    if (mapController.getOverlayManager() != null) {
      BalloonOverlay own = mapController.getOverlayManager().getBalloon();
      if (own != null && own.isVisible()) {
        BalloonItem bi = own.getBalloonItem();
        // The balloon is hidden before removal so that it does not outlive its item.
        if (bi != null && bi.isVisible() && bi.getOverlayItem().equals(aOverlayItem))
          mapController.hideBalloon();
      }
    }
    overlayItems.remove(aOverlayItem);
  }

  public void setIRender(IRender render) {
    iRender = render;
  }

  public void setPriority(byte priority) {
    this.priority = priority;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    // Making the overlay visible again does not reopen the balloon.
    if (!visible)
      hideOwnBalloon();
  }
}
