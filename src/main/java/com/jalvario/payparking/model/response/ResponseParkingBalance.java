/*
 * Balance response wrapping a ResponseParkingBalanceResult under result; no getter exposes it.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

public final class ResponseParkingBalance extends ResponseBase {
    @SerializedName("result")
    private ResponseParkingBalanceResult result;
}
