package ru.yandex.parking.util;

import android.content.Context;

/**
 * Keeps the application context for static helpers; set once in ParkingApplication.onCreate.
 */
public final class ContextHolder {

    private static Context sContext;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
