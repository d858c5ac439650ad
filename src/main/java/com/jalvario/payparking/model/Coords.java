package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.controller.PayparkingLib;

import java.io.Serializable;

/**
 * Class that represent coordinate
 */
@SuppressWarnings("CanBeFinal")
public final class Coords implements Serializable {

    /**
     * Package-private so makeCoords can set the fields directly; Gson fills them when parsing.
     */
    @SerializedName("longitude")
    float longitude;

    @SerializedName("latitude")
    float latitude;

    /**
     * A factory method for Coords obj
     *
     * @return - a Coords obj
     */
    @Nullable
    public static Coords makeCoords() {
        // Builds from the library's last known position. Returns null unless both latitude and
        // longitude are set.
        PayparkingLib i = PayparkingLib.getInstance();
        Coords c = null;
        if (i.getLng() != null && i.getLat() != null) {
            c = new Coords();
            // Narrowing Double to float keeps about seven significant digits, so fine detail of
            // the position is rounded.
            c.latitude = i.getLat().floatValue();
            c.longitude = i.getLng().floatValue();
        }
        return c;
    }

    /**
     * A getter for longitude
     *
     * @return - longitude value
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * A getter for latitude
     *
     * @return - latitude
     */
    public float getLatitude() {
        return latitude;
    }
}
