package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Groups the money token and the wallet enrollment request id for the bind-phone call.
 */
public final class RequestBindPhone {
    @SerializedName("access_token")
    public final String access_token;
    @SerializedName("request_id")
    public final String request_id;

    public RequestBindPhone(String access_token, String request_id) {
        this.access_token = access_token;
        this.request_id = request_id;
    }
}
