/*
 * Request body holding one Park under the parking key; no constructor sets it.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Park;

public final class RequestParkingBalance {
    @SerializedName("parking")
    private Park parking;
}
