/* Stand-in for the map SDK's GeoPoint: a latitude and longitude in degrees, parcelable. */
package ru.yandex.yandexmapkit.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPoint implements Parcelable {
  private double lat;
  private double lon;

  public GeoPoint() {
  }

  public GeoPoint(double lat, double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLon() {
    return lon;
  }

  public void setLon(double lon) {
    this.lon = lon;
  }

  /**
   * "lat,lon"; equal coordinates give equal strings, so callers key maps by it.
   */
  @Override
  public String toString() {
    return lat + "," + lon;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(lat);
    dest.writeDouble(lon);
  }

  public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
    @Override
    public GeoPoint createFromParcel(Parcel in) {
      return new GeoPoint(in.readDouble(), in.readDouble());
    }

    @Override
    public GeoPoint[] newArray(int size) {
      return new GeoPoint[size];
    }
  };
}
