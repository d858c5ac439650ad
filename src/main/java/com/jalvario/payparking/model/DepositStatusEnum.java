package com.jalvario.payparking.model;

import android.text.TextUtils;

/**
 * A enum with deposit statuses
 */
public enum DepositStatusEnum {
    /**No deposit*/
    NO_DEPOSIT,
    /**Deposited*/
    SUCCESS,
    /**No deposited*/
    FAILED;

    /**
     * Finds the corresponding to the string value of enum
     *
     * @param status - string
     * @return - corresponding enum
     */
    public static DepositStatusEnum getStatusByName(String status) {
        // Null or empty gives NO_DEPOSIT, and matching ignores case. Any other unknown text, for
        // example "pending", gives FAILED.
        return (TextUtils.isEmpty(status)) ? NO_DEPOSIT :
                (status.equalsIgnoreCase("no_deposit")) ? NO_DEPOSIT :
                        (status.equalsIgnoreCase("success")) ? SUCCESS : FAILED;
    }
}
