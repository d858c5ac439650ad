/*
 * Response to adding a vehicle: Gson fills result from the result key, using the same four fields
 * as Vehicle, reference included.
 */
package com.jalvario.payparking.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class ResponseAddVehicle extends ResponseBase {
    @SerializedName("result")
    private ResponseAddVehicleResult result;

    /**
     * Null if the response had no result key.
     */
    public ResponseAddVehicleResult getResult() {
        return result;
    }

    /**
     * Read-only mirror of Vehicle's JSON fields; any getter may return null when its key was
     * absent from the response.
     */
    public static final class ResponseAddVehicleResult {
        @SerializedName("type")
        private String type;
        @SerializedName("number")
        private String number;
        @SerializedName("reference")
        private String reference;
        @SerializedName("synonym")
        private String synonym;

        @Nullable
        public String getSynonym() {
            return synonym;
        }

        @Nullable
        public String getNumber() {
            return number;
        }

        @Nullable
        public String getReference() {
            return reference;
        }

        @Nullable
        public String getType() {
            return type;
        }
    }
}
