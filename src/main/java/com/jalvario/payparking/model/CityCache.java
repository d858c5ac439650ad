package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class for cached city info
 * @see City
 */

@SuppressWarnings("CanBeFinal")
public final class CityCache implements Serializable {

    /**
     * Stored as given; nothing in this class checks its age.
     */
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * Holds the caller's list itself, so later changes to that list show here. Gson leaves it null
     * when the key is missing.
     */
    @SerializedName("cities")
    private ArrayList<City> cities;

    /**
     * Default Constructor
     *
     * @param timestamp - cache date
     * @param cities    - list of cities
     */
    public CityCache(long timestamp, ArrayList<City> cities) {
        this.timestamp = timestamp;
        this.cities =cities;
    }

    /**
     * A getter for list of cities
     * @return - cities list
     */
    public ArrayList<City> getCities() {
        // Returns the same list, not a copy.
        return cities;
    }

    /**
     * A getter for cache date
     * @return - timestamp value
     */
    public long getTimestamp() {
        return timestamp;
    }
}
