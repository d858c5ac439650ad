package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Vehicle;

import java.util.ArrayList;

/**
 * The user's vehicles; result is null when absent.
 */
public final class ResponseListVehicle extends ResponseBase {
    @SerializedName("result")
    private ArrayList<Vehicle> result;

    public ArrayList<Vehicle> getResult() {
        return result;
    }
}
