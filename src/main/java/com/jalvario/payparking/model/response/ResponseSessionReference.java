/*
 * Gson fills result with the session found by reference from the "result" key; it stays null when
 * absent, and error comes from ResponseBase.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.ParkSession;

/**
 * One session looked up by its reference.
 */
public final class ResponseSessionReference extends ResponseBase {
    @SerializedName("result")
    private ParkSession result;

    public ParkSession getResult() {
        return result;
    }
}
