/*
 * Gson-mapped pair of flags: whether the service is active and whether it is free today.
 */
package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ServiceStatus implements Serializable {
    @SerializedName("activeService")
    public boolean activeService;
    @SerializedName("freeToday")
    public boolean freeToday;
}
