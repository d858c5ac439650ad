/*
 * Wraps a RequestCoord so that the JSON nests latitude and longitude under a coordinates key.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestParking {
    @SerializedName("coordinates")
    private RequestCoord coordinates;

    public RequestParking(RequestCoord coordinates) {
        this.coordinates = coordinates;
    }
}
