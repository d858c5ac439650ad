/*
 * Park list request: a city id plus a RequestParking, which gives the JSON nesting cityId and
 * parking.coordinates.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestListPark {
    @SerializedName("cityId")
    private int cityId;
    @SerializedName("parking")
    private RequestParking parking;

    public RequestListPark(int cityid, RequestParking parking) {
        cityId = cityid;
        this.parking = parking;
    }
}
