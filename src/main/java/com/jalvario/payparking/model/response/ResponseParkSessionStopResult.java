package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Amount;

/**
 * Result of a session stop: the money returned for the unused time.
 */
public final class ResponseParkSessionStopResult {
    @SerializedName("refund")
    private Amount refund;

    public Amount getRefund() {
        return refund;
    }
}
