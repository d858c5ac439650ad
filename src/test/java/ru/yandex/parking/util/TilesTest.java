package ru.yandex.parking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.map.ParkingOverlayItem;
import ru.yandex.parking.map.ParkingsOverlay;
import ru.yandex.parking.map.TapUpOverlay;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

/**
 * Tile numbers of the parking layer and the map screen's placing of tiles and parkings on the map
 * view. Tiles are Mercator on the WGS 84 ellipsoid, 256 px each.
 */
@RunWith(RobolectricTestRunner.class)
public class TilesTest {
    private static final double E = 0.0818191908426;
    private static final GeoPoint MOSCOW = new GeoPoint(55.7645, 37.6245);

    /** Share of the world's width from the west and of its height from the north, worked out here. */
    private static double[] world(GeoPoint p) {
        double lat = Math.toRadians(p.getLat());
        double es = E * Math.sin(lat);
        double y = Math.log(Math.tan(Math.PI / 4 + lat / 2) * Math.pow((1 - es) / (1 + es), E / 2));
        return new double[] {(p.getLon() + 180) / 360, (1 - y / Math.PI) / 2};
    }

    @Test
    public void tileOfPointAndItsCorner() {
        double[] w = world(MOSCOW);
        for (int z : new int[] {10, 15, 17}) {
            double n = Math.pow(2, z);
            Tiles.Point t = Tiles.toTileCoords(MOSCOW, z);
            assertEquals((long) Math.floor(w[0] * n), t.getX());
            assertEquals((long) Math.floor(w[1] * n), t.getY());
            // back to degrees: the tile's north-west corner
            double[] c = world(Tiles.toGeoCoords(t, z));
            assertEquals(t.getX(), c[0] * n, 1e-3);
            assertEquals(t.getY(), c[1] * n, 1e-3);
        }
    }

    @Test
    public void mapScreenPlacesTilesAndParkings() {
        Context ctx = RuntimeEnvironment.getApplication();
        MapView map = new MapView(ctx, null);
        map.layout(0, 0, 1080, 1920);
        MapController ctrl = map.getMapController();
        ctrl.setPositionAnimationTo(MOSCOW, 15);

        GeoPoint centre = Maps.getCentre(map);
        assertEquals(MOSCOW.getLat(), centre.getLat(), 1e-6);
        assertEquals(MOSCOW.getLon(), centre.getLon(), 1e-6);
        assertEquals(213, Maps.getCurrentCityId(map));
        // tile requests start at the tile under the top left corner, half a screen from the centre
        double[] w = world(MOSCOW);
        double px = 256 * Math.pow(2, 15);
        Tiles.Point corner = Tiles.toTileCoords(Maps.getTopLeft(map), 15);
        assertEquals((long) Math.floor((w[0] * px - 540) / 256), corner.getX());
        assertEquals((long) Math.floor((w[1] * px - 960) / 256), corner.getY());
        // and that tile's north-west corner is drawn where its pixels begin, just off screen
        ScreenPoint start = ctrl.getScreenPoint(Tiles.toGeoCoords(corner, 15));
        assertEquals(corner.getX() * 256 - w[0] * px + 540, start.getX(), 0.5);
        assertEquals(corner.getY() * 256 - w[1] * px + 960, start.getY(), 0.5);

        // a parking in the middle is drawn there; one 0.05 degrees east (1165 px) is off screen
        ParkingsOverlay parkings = new ParkingsOverlay(map, ctx);
        ParkingEntity here = parking(ctx, MOSCOW);
        ParkingEntity east = parking(ctx, new GeoPoint(MOSCOW.getLat(), MOSCOW.getLon() + 0.05));
        parkings.add(here, false);
        parkings.add(east, false);
        List drawn = null;
        for (Overlay overlay : ctrl.getOverlayManager().getOverlays()) {
            if (overlay instanceof TapUpOverlay) {
                drawn = overlay.prepareDraw();
            }
        }
        assertEquals(1, drawn.size());
        ParkingOverlayItem item = (ParkingOverlayItem) drawn.get(0);
        assertSame(here, item.getParkingEntity());
        assertEquals(540, item.getScreenPoint().getX(), 0.5);
        assertEquals(960, item.getScreenPoint().getY(), 0.5);
        assertFalse(ParkingsOverlay.isOutOfBounds(ctrl, here.getGeoPoint()));
        assertTrue(ParkingsOverlay.isOutOfBounds(ctrl, east.getGeoPoint()));

        // a tap on the marker selects its parking
        final ParkingOverlayItem[] selected = new ParkingOverlayItem[1];
        parkings.setSelectedListener(new ParkingsOverlay.OnOverlaySelectedListener() {
            @Override
            public void onOverlaySelected(ParkingOverlayItem overlayItem) {
                selected[0] = overlayItem;
            }

            @Override
            public void onOverlayUnselected() {
            }
        });
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 545, 955, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 545, 955, 0));
        assertSame(here, selected[0].getParkingEntity());
    }

    /** A parking as GetParkingsRequest makes it from a tile at zoom 15. */
    private static ParkingEntity parking(Context ctx, GeoPoint point) {
        ParkingEntity parking = new ParkingEntity();
        parking.setGeoPoint(point);
        parking.setIcon(new Overlays(ctx).parkingOverlayDrawable(15));
        parking.setZoomLevel(15);
        return parking;
    }
}
