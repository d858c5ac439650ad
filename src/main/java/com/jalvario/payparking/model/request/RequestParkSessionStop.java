/*
 * Request body that stops a parking session, identified only by its sessionReference string and
 * serialized by Gson.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestParkSessionStop {
    @SerializedName("sessionReference")
    private String sessionReference;

    public RequestParkSessionStop(String sessionReference) {
        this.sessionReference = sessionReference;
    }
}
