/*
 * Snapshot of a map position: latitude, longitude and zoom, set once in the constructor and only
 * read afterwards.
 */
package ru.yandex.parking.entity;

public class MapStateEntity {

    private double mLat;
    private double mLon;
    private float mZoom;

    public MapStateEntity(final double lat, final double lon, final float zoom) {
        mLat = lat;
        mLon = lon;
        mZoom = zoom;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public float getZoom() {
        return mZoom;
    }
}
