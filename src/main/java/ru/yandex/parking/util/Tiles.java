package ru.yandex.parking.util;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Tile utility-class.
 */
public class Tiles {
    public static final int TILE_SIZE = 256;
    public static final int MAX_ZOOM = 23;
    public static final double R = 6378137.0;
    public static final double E = 0.0818191908426;
    public static final double X0M = -20037508.342789;
    public static final double Y0M = 20037508.342789;
    public static final double FACTOR = 53.5865938;

    /**
     * Converts geo coordinates to tile coordinates.
     * @param p - input coordinate to convert
     * @param zoom - zoom level
     * @return tile coordinate
     */
    public static Point toTileCoords(GeoPoint p, int zoom) {
        //forward transform
        double lon = p.getLon();
        double lat = p.getLat();

        double rLon = Math.PI * lon / 180;
        double rLat = Math.PI * lat / 180;

        double eSinLat = E * Math.sin(rLat);
        double tan1 = Math.tan(Math.PI / 4 + rLat / 2);
        double tan2 = Math.tan(Math.PI / 4 + Math.asin(eSinLat) / 2);
        double pow = Math.pow(tan2, E);
        double z = tan1 / pow;

        double xm = R * rLon;
        double ym = R * Math.log(z);

        //metric to tile coords (TMS)
        double x = (xm - X0M) * FACTOR;
        double y = (Y0M - ym) * FACTOR;

        //cut by zoom level (8 is log2 of the tile size)
        long shiftBy = MAX_ZOOM - zoom + 8;
        long xRes = (long) x >> (int) shiftBy;
        long yRes = (long) y >> (int) shiftBy;

        return new Point(xRes, yRes);
    }

    /**
     * Converts tile coordinates to geo coordinates.
     * @param p - input coordinate to convert
     * @param zoom - zoom level
     * @return geo coordinate
     */
    public static GeoPoint toGeoCoords(Tiles.Point p, int zoom) {
        // tile (TMS) to metric coordinates
        long x = p.getX();
        long y = p.getY();

        long shiftBy = MAX_ZOOM - zoom + 8;
        double xVal = x << shiftBy;
        double yVal = y << shiftBy;

        double xMetric = xVal / FACTOR + X0M;
        double yMetric = -yVal / FACTOR + Y0M;

        // backward transform
        double a = 0.003356551468879694;
        double b = 6.57187271079536e-06;
        double c = 1.764564338702e-08;
        double d = 5.328478445e-11;

        double teta = Math.PI / 2 - 2 *  Math.atan(1/Math.exp(yMetric /R));

        double latR = teta + a * Math.sin(2* teta) + b * Math.sin(4* teta) + c * Math.sin(6* teta) + d * Math.sin(8* teta);
        double lonR = xMetric / R;

        if(Math.PI < Math.abs(latR)){
            latR = Math.PI / 2;
        }
        if(Math.PI < Math.abs(lonR)){
            lonR = Math.PI;
        }

        double latD = 180 * latR / Math.PI;
        double lonD = 180 * lonR / Math.PI;

        return new GeoPoint(latD, lonD);
    }

    /**
     * Point for tile coordinates
     */
    public static class Point {
        public static final long MAX = 16383;
        public static final long MIN = -16384;

        private long mX;
        private long mY;

        public Point() {}

        public Point(long x, long y) {
            this.mX = x;
            this.mY = y;
        }

        @Override public String toString() {
            return "[ X: " + mX + " Y: " + mY + " ]";
        }

        public long getX() {
            return mX;
        }

        public void setX(long x) {
            this.mX = x;
        }

        public long getY() {
            return mY;
        }

        public void setY(long y) {
            this.mY = y;
        }
    }
}
