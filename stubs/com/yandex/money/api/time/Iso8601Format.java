/* Stand-in for the payment SDK's ISO 8601 date-time format, e.g. "2017-05-01T12:00:00.000+03:00".
   Seconds, fraction and offset ("Z", "+03", "+0300", "+03:00") may be left out when parsing; no
   offset means the device's time zone. */
package com.yandex.money.api.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Iso8601Format {
    private static final Pattern PATTERN = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    private Iso8601Format() {
    }

    public static DateTime parse(String value) throws ParseException {
        Matcher m = value == null ? null : PATTERN.matcher(value);
        if (m == null || !m.matches()) {
            throw new ParseException("Not an ISO 8601 date-time: " + value, 0);
        }
        String offset = m.group(8);
        TimeZone zone = offset == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone("Z".equals(offset) ? "GMT" : "GMT" + offset);
        Calendar calendar = Calendar.getInstance(zone, Locale.US);
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        if (m.group(7) != null) {
            calendar.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }
        return new DateTime(calendar.getTime(), zone);
    }

    public static String format(DateTime dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(dateTime.zone);
        int minutes = dateTime.zone.getOffset(dateTime.getDate().getTime()) / 60000;
        return format.format(dateTime.getDate())
                + String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
