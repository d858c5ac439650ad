/*
 * Stop-session response; only the refund Amount inside result is exposed.
 */
package com.jalvario.payparking.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Amount;

public final class ResponseParkSessionStop extends ResponseBase {
    @SerializedName("result")
    private ResponseParkSessionStopResult result;

    /**
     * Null when result is absent; otherwise whatever result.getRefund() returns.
     */
    @Nullable
    public Amount getResultAmount() {
        return result == null ? null : result.getRefund();
    }
}
