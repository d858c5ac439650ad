/*
 * Identifies the SIM's carrier by comparing the SIM operator code, a mobile country code followed
 * by a network code, against four fixed codes. The TelephonyManager is cached on first use.
 */
package ru.yandex.parking.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Telephony {
    public static String MCC_RUSSIA = "250";
    /**
     * Each code is the MCC and MNC joined together, e.g. 250 and 99 give 25099.
     */
    public static String OPERATOR_BEELINE = MCC_RUSSIA + "99";
    public static String OPERATOR_MEGAFON = MCC_RUSSIA + "02";
    public static String OPERATOR_MTS = MCC_RUSSIA + "01";
    public static String OPERATOR_TELE2 = MCC_RUSSIA + "20";

    private static TelephonyManager telephonyManager;

    private static TelephonyManager getTelephoneManager() {
        // The manager is created lazily from ContextHolder's context, so that context must be set
        // before the first check.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) ContextHolder.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    private static String getUserOperator() {
        TelephonyManager telephonyManager = getTelephoneManager();
        // If the SIM reports no operator, each check below is false, since no constant is empty.
        return telephonyManager.getSimOperator();
    }

    public static boolean isBeeline() {
        String operator = getUserOperator();
        return OPERATOR_BEELINE.equals(operator);
    }

    public static boolean isMegafon() {
        String operator = getUserOperator();
        return OPERATOR_MEGAFON.equals(operator);
    }

    public static boolean isMts() {
        String operator = getUserOperator();
        return OPERATOR_MTS.equals(operator);
    }

    public static boolean isTele2() {
        String operator = getUserOperator();
        return OPERATOR_TELE2.equals(operator);
    }
}
