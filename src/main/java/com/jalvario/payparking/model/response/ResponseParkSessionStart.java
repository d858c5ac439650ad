/*
 * Gson maps the answer's "result" object into the nested ResponseParkSessionStartResult, whose
 * "session" key gives the ParkSession; either level is null when its key is absent.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.ParkSession;

/**
 * Answer of session start and prolongation: the started or prolonged session.
 */
public final class ResponseParkSessionStart extends ResponseBase {
    @SerializedName("result")
    private ResponseParkSessionStartResult result;

    public ResponseParkSessionStartResult getResult() {
        return result;
    }

    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static final class ResponseParkSessionStartResult {
        @SerializedName("session")
        private ParkSession session;

        public ParkSession getSession() {
            return session;
        }
    }
}
