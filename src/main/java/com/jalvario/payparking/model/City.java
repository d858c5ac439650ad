package com.jalvario.payparking.model;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class for city info
 */
@SuppressWarnings("CanBeFinal")
public final class City implements Serializable {

    @SerializedName("cityId")
    private int cityId;
    @SerializedName("name")
    private String name;
    @SerializedName("center")
    private Coords center;
    @SerializedName("radius")
    private int radius;

    /**
     * A getter for cityId
     *
     * @return - cityId value
     */
    public int getCityId() {
        return cityId;
    }

    /**
     * A getter for city name
     *
     * @return - city name value
     */
    public String getName() {
        return name;
    }

    /**
     * A getter for city Coordinates
     *
     * @return - city Coordinates value
     */
    public Coords getCenter() {
        return center;
    }

    /**
     * A getter for city's radius
     *
     * @return - radius value
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Method for user coordinates sign that are user near the city or not
     *
     * @param lat - user latitude
     * @param lng - user longitude
     * @return - true or false sign
     */
    public boolean isContains(@NonNull Double lat, @NonNull Double lng) {
        // Uses the city's own radius from the response as the zone.
        return isContains(lat, lng, radius);
    }

    /**
     * Method for user coordinates sign that are user near the city or not
     *
     * @param lat    - user latitude
     * @param lng    - user longitude
     * @param radius - sign's zone
     * @return - true or false sign
     */
    public boolean isContains(@NonNull Double lat, @NonNull Double lng, final double radius) {
        // Provider names are only labels; distanceTo uses only latitude and longitude. Null lat or
        // lng throws when unboxed.
        Location lStart = new Location("one");
        lStart.setLatitude(lat);
        lStart.setLongitude(lng);

        Location lEnd = new Location("end");
        // center must be set; a city parsed without a center key throws here.
        lEnd.setLatitude(center.getLatitude());
        lEnd.setLongitude(center.getLongitude());

        // distanceTo returns metres, so the radius is in metres. A point exactly on the radius
        // counts as outside.
        return  lStart.distanceTo(lEnd) < radius;
    }
}
