/*
 * Request body pairing an OAuth token with an order id; Gson serializes both final fields under
 * the names shown.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestBindCard {
    @SerializedName("oauthToken")
    private final String oauthToken;
    @SerializedName("orderId")
    private final String orderId;

    public RequestBindCard(String oauthToken, String orderId) {
        this.oauthToken = oauthToken;
        this.orderId = orderId;
    }

}
