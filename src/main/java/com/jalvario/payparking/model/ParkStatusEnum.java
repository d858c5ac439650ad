package com.jalvario.payparking.model;

import android.text.TextUtils;

/**
 *
 * A enum with statuses of parking
 */
public enum ParkStatusEnum {
    /** Default value */
    INIT,
    /**active status*/
    ACTIVE,
    /** processing right now status*/
    PROCESSING,
    /**not exist status*/
    FAILED,
    /**expired value*/
    EXPIRED;

    /**
     * Finds the corresponding to the string value of enum
     *
     * @param status - string
     * @return - corresponding enum
     */
    public static ParkStatusEnum getStatusByName(String status) {
        // Null, empty and unrecognised text all fall back to INIT, and matching ignores case.
        return (TextUtils.isEmpty(status)|| status.equalsIgnoreCase("INIT")) ? INIT :
                (status.equalsIgnoreCase("ACTIVE")) ? ACTIVE :
                        (status.equalsIgnoreCase("PROCESSING")) ? PROCESSING : (status.equalsIgnoreCase("FAILED")) ? FAILED :
                                (status.equalsIgnoreCase("EXPIRED")) ? EXPIRED : INIT;
    }
}
