/*
 * Gson reads the city's service state from the "status" key, left null when absent; error is
 * inherited.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.ServiceStatus;

/**
 * Service state of a city.
 */
public final class ResponseStatus extends ResponseBase {
    @SerializedName("status")
    public ServiceStatus status;
}
