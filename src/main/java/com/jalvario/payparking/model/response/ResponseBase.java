package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the server answers: an error text, absent (null) on success.
 */
public class ResponseBase {
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
