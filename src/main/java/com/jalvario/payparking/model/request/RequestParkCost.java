/*
 * Request to price a parking session, bundling the duration, a uuid, the park, the vehicle and
 * notification settings into one Gson-serialized body.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.NotificationSettings;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.Vehicle;

public final class RequestParkCost {
    @SerializedName("duration")
    private int duration;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("parking")
    private Park parking;
    @SerializedName("vehicle")
    private Vehicle vehicle;
    @SerializedName("notificationSettings")
    private NotificationSettings notificationSettings;

    /**
     * The objects are kept by reference and not copied, so changes made to them before
     * serialization show up in the request.
     */
    public RequestParkCost(int duration, String uuid, Park parking, Vehicle vehicle, NotificationSettings notificationSettings) {
        this.duration = duration;
        this.uuid = uuid;
        this.parking = parking;
        this.vehicle = vehicle;
        this.notificationSettings = notificationSettings;
    }
}
