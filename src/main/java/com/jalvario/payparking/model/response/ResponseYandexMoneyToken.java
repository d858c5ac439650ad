package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token exchange answer: access_token on success, error otherwise.
 */
public final class ResponseYandexMoneyToken extends ResponseBase {
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
