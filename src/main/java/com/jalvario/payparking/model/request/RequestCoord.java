/*
 * Latitude and longitude as floats, written to JSON by Gson; RequestParking nests this object as
 * its coordinates.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestCoord {
    @SerializedName("latitude")
    private float latitude;
    @SerializedName("longitude")
    private float longitude;

    public RequestCoord(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
