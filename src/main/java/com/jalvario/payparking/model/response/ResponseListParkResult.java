/*
 * Park search result holding the candidate places and an int bestMatch; Gson reads both, and
 * places stays null if its key is absent.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Park;

import java.util.ArrayList;

public final class ResponseListParkResult {
    /**
     * Defaults to 0 when the key is missing.
     */
    @SerializedName("bestMatch")
    private int bestMatch;
    @SerializedName("places")
    private ArrayList<Park> places;

    public int getBestMatch() {
        return bestMatch;
    }

    public ArrayList<Park> getPlaces() {
        return places;
    }
}
