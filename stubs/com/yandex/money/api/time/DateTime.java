/* Stand-in for the payment SDK's date-time: an instant with the time zone it is written in
   (the device's own unless parsed with an offset). */
package com.yandex.money.api.time;

import java.util.Date;
import java.util.TimeZone;

public final class DateTime {
    private final Date mDate;
    final TimeZone zone;

    DateTime(Date date, TimeZone zone) {
        mDate = date;
        this.zone = zone;
    }

    public static DateTime now() {
        return from(System.currentTimeMillis());
    }

    public static DateTime from(long millis) {
        return new DateTime(new Date(millis), TimeZone.getDefault());
    }

    public static DateTime from(Date date) {
        return from(date.getTime());
    }

    public Date getDate() {
        return new Date(mDate.getTime());
    }
}
