/*
 * Converts between the map view's screen pixels and geographic coordinates through the view's
 * MapController. The corner and centre helpers project view edges to GeoPoints, and getMapSpan and
 * actualize build on the top-left and bottom-right corners. Tile counts and tile-step helpers work
 * in screen pixels at the current zoom. getCurrentCityId projects the view centre and matches it
 * against the fixed latitude/longitude boxes in City. It returns a city id, or one of the
 * sentinels 0 and -1, which isSpb also treats as St Petersburg.
 */
package ru.yandex.parking.util;

import android.content.Context;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class Maps {
    /**
     * Returned by getCity when a point was given but lies in no City box; UNKNOWN_LOCATION instead
     * means there was no point at all.
     */
    private final static int UNKNOWN_CITY = 0;
    public final static int UNKNOWN_LOCATION = -1;
    
    /**
     * Known cities, each with an id and a bounding box; getCity tests them in declaration order
     * and returns the first match.
     */
    public static enum City {
        /**
         * Box arguments are north latitude, west longitude, south latitude, east longitude, in the
         * order RectD's constructor takes left, top, right, bottom.
         */
        SANKT_PETERSBURG(2, new RectD(60.192576, 29.624632, 59.647915, 30.720523)),
        MOSCOW(213, new RectD(56.081331, 37.043154, 55.380825, 38.432919));
        
        private int id;
        private RectD rect;
        private City(int id, RectD rect) {
            this.id = id;
            this.rect = rect;
        }
        
        public int getId() {
            return id;
        }
        
        public RectD getRect() {
            return rect;
        }
    }
    
    /**
     * left - upper corner x
     * top - upper corner y 
     * right - bottom corner x
     * bottom - bottom corner y
     */
    private static class RectD {
        /**
         * As City uses it, left and right hold the north and south latitudes and top and bottom
         * the west and east longitudes, so left is larger than right.
         */
        private double left, right, top, bottom;
        
        public RectD(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        
        /**
         * x is tested against right..left and y against top..bottom, all inclusive; with
         * City.MOSCOW, x 55.75 and y 37.62 fall within 55.380825..56.081331 and
         * 37.043154..38.432919, so the point is inside.
         */
        public boolean contains(double x, double y) {
            return ((x <= left) && (x >= right) && (y >= top) && (y <= bottom));
    }
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint getTopLeft(MapView view) {
        MapController ctrl = view.getMapController();
        ScreenPoint topLeft = new ScreenPoint(view.getLeft(), view.getTop());
        GeoPoint g = ctrl.getGeoPoint(topLeft);
        return g;
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint getTopRight(MapView view) {
        MapController ctrl = view.getMapController();
        ScreenPoint topRight = new ScreenPoint(view.getRight(), view.getTop());
        GeoPoint g = ctrl.getGeoPoint(topRight);
        return g;
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint getCentre(MapView view) {
        MapController ctrl = view.getMapController();
        // The centre pixel is getRight()/2, getBottom()/2; for a 1080x1920 view at 0,0 this is
        // 540,960.
        ScreenPoint centre = new ScreenPoint(view.getRight() / 2, view.getBottom() / 2);
        GeoPoint g = ctrl.getGeoPoint(centre);
        return g;
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint getBottomLeft(MapView view) {
        MapController ctrl = view.getMapController();
        ScreenPoint bottomLeft = new ScreenPoint(view.getLeft(), view.getBottom());
        GeoPoint g = ctrl.getGeoPoint(bottomLeft);
        return g;
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint getBottomRight(MapView view) {
        MapController ctrl = view.getMapController();
        ScreenPoint bottomRight = new ScreenPoint(view.getRight(), view.getBottom());
        GeoPoint g = ctrl.getGeoPoint(bottomRight);
        return g;
    }

    public static int hTilesCount(MapController ctrl) {
        // Half the number of 256-pixel tiles across the width, rounded up: a 1080-pixel width
        // gives 1080/256 = 4.22, halved 2.11, ceiling 3.
        return (int) Math.ceil(ctrl.getWidth() / 256d / 2);
    }

    public static int vTilesCount(MapController ctrl) {
        // Same rule vertically: 1920 pixels gives 7.5, halved 3.75, ceiling 4, so tilesCount is 3
        // * 4 = 12 for a 1080x1920 map.
        return (int) Math.ceil(ctrl.getHeight() / 256d / 2);
    }

    public static int tilesCount(MapController ctrl) {
        return hTilesCount(ctrl) * vTilesCount(ctrl);
    }

    /**
     * Returns {longitude span, latitude span} between the top-left and bottom-right corners; both
     * are positive when the top-left corner is north-west of the bottom-right one.
     */
    public static double[] getMapSpan(MapView mapView) {
        GeoPoint tl = getTopLeft(mapView);
        GeoPoint br = getBottomRight(mapView);
        return new double[] { br.getLon() - tl.getLon(), tl.getLat() - br.getLat() };
    }

    /**
     * Shifts the point TILE_SIZE screen pixels along +x at the current zoom and converts it back to geo
     * coordinates.
     */
    @SuppressWarnings("deprecation")
    public static GeoPoint nextTileLeft(MapController ctrl, GeoPoint point) {
        ScreenPoint sp = ctrl.getScreenPoint(point);
        sp.setX(sp.getX() + Tiles.TILE_SIZE);
        return ctrl.getGeoPoint(sp);
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint nextTileBottom(MapController ctrl, GeoPoint point) {
        // Moves the point one tile down the screen, where y grows downward, and projects it back
        // to geo coordinates.
        ScreenPoint sp = ctrl.getScreenPoint(point);
        sp.setY(sp.getY() + Tiles.TILE_SIZE);
        return ctrl.getGeoPoint(sp);
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnScreen(MapController ctrl, GeoPoint point) {
        ScreenPoint sp = ctrl.getScreenPoint(point);
        int w = ctrl.getWidth();
        int h = ctrl.getHeight();
        int x = (int) sp.getX();
        int y = (int) sp.getY();
        // Bounds are inclusive and the coordinates are truncated to int first, so an overshoot of
        // less than one pixel past any edge still counts as on screen.
        return (x <= w && x >= 0 && y <= h && y >= 0);
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnScreen(MapController ctrl, GeoPoint point, int padding) {
        ScreenPoint sp = ctrl.getScreenPoint(point);
        // Widens the view by padding pixels on every side, so with padding 50 a point at x = -40
        // still counts; these comparisons use the unrounded coordinates.
        return !(sp.getX() > (ctrl.getWidth() + padding) || sp.getX() < -padding || sp.getY() > (ctrl.getHeight() + padding) || sp
                .getY() < -padding);
    }

    @SuppressWarnings("deprecation")
    public static GeoPoint actualize(GeoPoint point, MapView mapView) {
        MapController ctrl = mapView.getMapController();
        GeoPoint tl = getTopLeft(mapView);
        GeoPoint br = getBottomRight(mapView);
        // Bottom latitude minus top latitude, normally negative: minus the visible latitude span.
        double deltY = br.getLat() - tl.getLat();

        GeoPoint g = new GeoPoint();
        // Moves the target south by the visible span divided by 2.6, about 38%: with a span of
        // 0.026 degrees the target lies 0.01 degrees south of point, and the map animates there.
        g.setLat(point.getLat() + deltY / 2.6d);
        g.setLon(point.getLon());
        ctrl.setPositionAnimationTo(g);
        // Returns the shifted target, not the point passed in.
        return g;
    }

    public static boolean isPositionOnPointRadius(Context context, float positionX, float positionY, ScreenPoint screenPoint) {
        // The hit box is a square reaching 16 dp, converted to pixels by Views.convertDpiToPixels,
        // on each side of screenPoint, with strict bounds; a null screenPoint never hits.
        int radius = Views.convertDpiToPixels(context, 16);

        return screenPoint != null && positionX < screenPoint.getX() + radius && positionX > screenPoint.getX() - radius
                && positionY < screenPoint.getY() + radius && positionY > screenPoint.getY() - radius;
    }
    
    public static int getCurrentCityId(MapView mapView) {
        GeoPoint geoPoint = getCentre(mapView);
        return getCity(geoPoint);
    }
    
    /**
     * A null point gives UNKNOWN_LOCATION (-1), a point outside every box gives UNKNOWN_CITY (0),
     * and otherwise the result is the first matching city's id, e.g. 213 for central Moscow.
     */
    public static int getCity(GeoPoint geoPoint) {
        if(geoPoint != null) { 
            City cities[] = City.values();
            for(int i = 0; i < cities.length; i++) {
                // Latitude is passed as x and longitude as y, matching how the City boxes are laid
                // out.
                if(cities[i].getRect().contains(geoPoint.getLat(), geoPoint.getLon())) {
                    return cities[i].getId();
                }
            }
            return UNKNOWN_CITY;
        }
        return UNKNOWN_LOCATION;
    }
    
    public static boolean isMoscow(int cityId) {
        return City.MOSCOW.getId() == cityId;
    }
    
    public static boolean isSpb(int cityId) {
        // Both sentinel values also count as St Petersburg, so only ids 2, 0 and -1 return true,
        // and Moscow's 213 returns false.
        return City.SANKT_PETERSBURG.getId() == cityId || isUnknownCity(cityId) || isUnknownLocation(cityId);
    }
    
    public static boolean isUnknownCity(int cityId) {
        return cityId == UNKNOWN_CITY;
    }
    
    public static boolean isUnknownLocation(int cityId) {
        return cityId == UNKNOWN_LOCATION;
    }
}
