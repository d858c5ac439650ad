/*
 * Wraps the park list answer: Gson fills result from the "result" key, read through getResult, and
 * leaves it null when absent.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Parks near the requested point.
 */
public final class ResponseListPark extends ResponseBase {
    @SerializedName("result")
    private ResponseListParkResult result;

    public ResponseListParkResult getResult() {
        return result;
    }
}
