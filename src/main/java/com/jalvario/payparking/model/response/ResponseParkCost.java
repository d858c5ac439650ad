package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Cost of the order; result is null when absent.
 */
public final class ResponseParkCost extends ResponseBase {
    @SerializedName("result")
    private ResponseParkCostResult result;

    public ResponseParkCostResult getResult() {
        return result;
    }
}
