/*
 * Keeps one overlay of its own on the map for a search result pin. setItem replaces the overlay's
 * items with the new point, and clear empties it. Both methods ask the map controller to repaint
 * so the change appears.
 */
package ru.yandex.parking.map;

import android.graphics.drawable.Drawable;

import ru.yandex.parking.entity.SearchItem;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

/**
 * A pin on the place found by a search; a new place replaces the last one.
 */
public class ToposOverlay {

    private final MapController mController;
    private final Overlay mOverlay;

    public ToposOverlay(MapView mapView) {
        mController = mapView.getMapController();
        // Registered with the overlay manager once, here; later calls only change its items.
        mOverlay = new Overlay(mController);
        mController.getOverlayManager().addOverlay(mOverlay);
    }

    public void setItem(SearchItem item, Drawable pin) {
        // Clearing first keeps at most one pin on the overlay.
        mOverlay.clearOverlayItems();
        mOverlay.addOverlayItem(new OverlayItem(item.getMetadata().getPoint(), pin));
        mController.notifyRepaint();
    }

    public void clear() {
        mOverlay.clearOverlayItems();
        mController.notifyRepaint();
    }
}
