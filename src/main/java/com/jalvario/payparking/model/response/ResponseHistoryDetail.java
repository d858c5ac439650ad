/*
 * Detailed record of one past parking session, read by Gson from the result key: start and stop
 * times, duration, cost, and the names of the parking, vehicle and city.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

public final class ResponseHistoryDetail extends ResponseBase {
    @SerializedName("result")
    private HistoryDetail result;

    public HistoryDetail getResult() {
        return result;
    }

    /**
     * Not final and has no constructor; only Gson populates it.
     */
    public static class HistoryDetail {
        @SerializedName("sessionReference")
        private String sessionReference;
        /**
         * Start and stop times stay raw strings, so callers must parse them, as
         * ResponseHistoryList does with ISO 8601.
         */
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("stopTime")
        private String stopTime;
        /**
         * Primitive fields default to zero when their keys are missing, so a zero duration or cost
         * cannot be told apart from absent data.
         */
        @SerializedName("sessionDuration")
        private int sessionDuration;
        @SerializedName("parkingCost")
        private double parkingCost;
        @SerializedName("parkingName")
        private String parkingName;
        @SerializedName("vehicleName")
        private String vehicleName;
        @SerializedName("cityName")
        private String cityName;

        public String getSessionReference() {
            return sessionReference;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public int getSessionDuration() {
            return sessionDuration;
        }

        public double getParkingCost() {
            return parkingCost;
        }

        public String getParkingName() {
            return parkingName;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
