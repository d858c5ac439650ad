/*
 * Request body that starts a parking session from a duration, a sessionReference and a cost
 * Amount; ResponseParkCostResult exposes a sessionReference and cost of the same types.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Amount;

public final class RequestParkSesionStart {
    @SerializedName("duration")
    private int duration;
    @SerializedName("sessionReference")
    private String sessionReference;
    @SerializedName("cost")
    private Amount cost;

    public RequestParkSesionStart(int duration, String sessionReference, Amount cost) {
        this.duration = duration;
        this.sessionReference = sessionReference;
        this.cost = cost;
    }

}
