package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * success is true when a phone is bound to the user.
 */
public final class ResponseCheckBoundPhone extends ResponseBase {
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
