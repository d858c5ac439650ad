/*
 * Operator name and balance Amount read from JSON by Gson; the class has no accessors.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Amount;

public final class ResponseParkingBalanceResult {
    @SerializedName("operatorName")
    private String operatorName;
    @SerializedName("balance")
    private Amount balance;
}
