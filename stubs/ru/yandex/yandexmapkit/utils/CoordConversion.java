/*
 * Stand-in for the map SDK's CoordConversion: Mercator on the WGS 84 ellipsoid, the projection
 * whose tile numbers ru.yandex.parking.util.Tiles computes. XY units are pixels of the world map
 * at zoom 23: 2^31 across, x growing east from longitude -180 and y growing south, so a tile at
 * zoom z is (x >> (31 - z), y >> (31 - z)).
 */
package ru.yandex.yandexmapkit.utils;

public final class CoordConversion {
  private static final double R = 6378137.0;
  private static final double E = 0.0818191908426;
  private static final double HALF_WORLD_M = Math.PI * R;
  /** XY units per projected metre, about 53.5866. */
  private static final double FACTOR = 2147483648.0 / (2 * HALF_WORLD_M);
  private static final double MEAN_RADIUS = 6371008.8;

  private CoordConversion() {
  }

  /** Fills out (a new Point when null) with the XY of p and returns it. */
  public static Point toXY(GeoPoint p, Point out) {
    double lat = Math.toRadians(p.getLat());
    double eSin = E * Math.sin(lat);
    double ym = R * Math.log(Math.tan(Math.PI / 4 + lat / 2) * Math.pow((1 - eSin) / (1 + eSin), E / 2));
    double x = (R * Math.toRadians(p.getLon()) + HALF_WORLD_M) * FACTOR;
    double y = (HALF_WORLD_M - ym) * FACTOR;
    if (out == null) {
      return new Point(x, y);
    }
    out.x = x;
    out.y = y;
    return out;
  }

  public static GeoPoint toGeoPoint(Point p) {
    return new GeoPoint(latitude(p.y), Math.toDegrees((p.x / FACTOR - HALF_WORLD_M) / R));
  }

  /**
   * Ground metres covered by dist XY units at XY height y. At y of latitude 55.75, 25600 units
   * (100 px at zoom 15) are about 269 m.
   */
  public static double getDistanceXY(long dist, double y) {
    double lat = Math.toRadians(latitude(y));
    double eSin = E * Math.sin(lat);
    return dist / FACTOR * Math.cos(lat) / Math.sqrt(1 - eSin * eSin);
  }

  /** Great-circle distance in metres. */
  public static double getDistance(GeoPoint a, GeoPoint b) {
    double dLat = Math.toRadians(b.getLat() - a.getLat());
    double dLon = Math.toRadians(b.getLon() - a.getLon());
    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLat()))
        * Math.cos(Math.toRadians(b.getLat())) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * MEAN_RADIUS * Math.asin(Math.sqrt(h));
  }

  /** Latitude in degrees of XY height y; each pass of the loop gains about two digits. */
  private static double latitude(double y) {
    double t = Math.exp((y / FACTOR - HALF_WORLD_M) / R);
    double lat = Math.PI / 2 - 2 * Math.atan(t);
    for (int i = 0; i < 6; i++) {
      double eSin = E * Math.sin(lat);
      lat = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - eSin) / (1 + eSin), E / 2));
    }
    return Math.toDegrees(lat);
  }
}
