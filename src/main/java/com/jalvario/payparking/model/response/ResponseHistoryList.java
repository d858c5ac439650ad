/*
 * List of brief parking history entries read from the result key. Each entry keeps its start and
 * stop times as strings. getBeforeTime parses the ISO 8601 start and returns a time one second
 * earlier, formatted the same way.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.yandex.money.api.time.DateTime;
import com.yandex.money.api.time.Iso8601Format;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ResponseHistoryList extends ResponseBase implements Serializable {
    @SerializedName("result")
    private List<ResponseBriefHistory> result;

    /**
     * Null when the response had no result key; entries keep the order in which the JSON array
     * listed them.
     */
    public List<ResponseBriefHistory> getResult() {
        return result;
    }

    public static final class ResponseBriefHistory implements Serializable {
        @SerializedName("sessionReference")
        private String sessionReference;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("stopTime")
        private String stopTime;
        @SerializedName("parkingName")
        private String parkingName;
        @SerializedName("vehicleName")
        private String vehicleName;

        public String getStopTime() {
            return stopTime;
        }

        public String getSessionReference() {
            return sessionReference;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * Example: a startTime of 10:00:00 parses, loses 1000 ms and is formatted back as 09:59:59
         * in ISO 8601. A null or unparseable startTime lands in the catch and is returned
         * unchanged, possibly null.
         */
        public String getBeforeTime() {
            String result;
            try {
                DateTime from = Iso8601Format.parse(getStartTime());
                // remove one second
                long beforeStart = from.getDate().getTime() - TimeUnit.SECONDS.toMillis(1);
                from = DateTime.from(beforeStart);
                // Rebuilds a DateTime from the Date before formatting, so the output form comes
                // from Iso8601Format and not from the input string.
                result = Iso8601Format.format(DateTime.from(from.getDate()));
            } catch (Exception e) {
                result = getStartTime();
            }
            return result;
        }

        public String getParkingName() {
            return parkingName;
        }

        public String getVehicleName() {
            return vehicleName;
        }
     }
}
