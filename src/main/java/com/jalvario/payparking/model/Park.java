package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An object that represent  parking and store parking's info
 */
@SuppressWarnings("CanBeFinal")
public final class Park implements Serializable {

    /**
     * Null when no position is known. The constructor takes it from the library's current
     * location, not from the parking.
     */
    @SerializedName("coordinates")
    @Nullable
    private Coords coordinates;

    /**
     * Gson leaves these ids at 0 when a key is missing.
     */
    @SerializedName("cityId")
    private int cityId;

    @SerializedName("parkingId")
    private int parkingId;

    @SerializedName("operatorId")
    private int operatorId;

    @SerializedName("parkingType")
    private String parkingType;

    /**
     * The constructor never sets this, so only parks parsed by Gson carry a name; locally built
     * ones return null.
     */
    @SerializedName("parkingName")
    private String parkingName;

    /**
     * Default Constructor
     *
     * @param cityId      - id of city
     * @param parkingId   - id of parking
     * @param operatorId  - id of park's operator
     * @param parkingType - parking type name
     * @see Coords
     */
    public Park(int cityId, int parkingId, int operatorId, String parkingType) {
        // Position at the moment of creation. Null when the library has no latitude or longitude.
        this.coordinates = Coords.makeCoords();
        this.cityId = cityId;
        this.parkingId = parkingId;
        this.operatorId = operatorId;
        this.parkingType = parkingType;
    }

    /**
     * Return Nullable parking coordinates obj
     *
     * @return - park's coordinates obj
     * @see Nullable
     * @see Coords
     */
    @Nullable
    public Coords getCoordinates() {
        return coordinates;
    }

    /**
     * Set a new coordinates
     *
     * @param coordinates - new coordinates
     */
    public void setCoordinates(@Nullable Coords coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * A getter for park's name
     *
     * @return - Nullable park's name
     * @see Nullable
     */
    @Nullable
    public String getParkingName() {
        return parkingName;
    }

    /**
     * A getter for parking id
     *
     * @return - park id value
     */
    public int getParkingId() {
        return parkingId;
    }

    /**
     * A getter for city's id
     *
     * @return - park's city id value
     */
    public int getCityId() {
        return cityId;
    }

    /**
     * A getter for operator id
     *
     * @return - park'operator id value
     */
    public int getOperatorId() {
        return operatorId;
    }

    /**
     * A getter for parking type string value
     *
     * @return - Nullable parking type string value
     */
    @Nullable
    public String getParkingType() {
        return parkingType;
    }
}
