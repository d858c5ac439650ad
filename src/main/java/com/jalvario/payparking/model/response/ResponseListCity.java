package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.City;

import java.util.ArrayList;

/**
 * Cities with the parking payment service; result is null when absent.
 */
public final class ResponseListCity extends ResponseBase {
    @SerializedName("result")
    private ArrayList<City> result;

    public ArrayList<City> getResult() {
        return result;
    }
}
