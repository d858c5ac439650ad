package ru.yandex.parking.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public final class Calendars {

    private Calendars() {
    }

    /**
     * Today in the device time zone as "yyyy-MM-dd", e.g. "2015-06-30".
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
