package ru.yandex.parking.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * String helpers and the formats of durations, distances and card numbers shown in the UI.
 */
public final class Strs {

    private static final Locale RU = new Locale("ru", "RU");

    private Strs() {
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyToNull(String s) {
        return isNullOrEmpty(s) ? null : s;
    }

    /**
     * Upper-cases the first character only; null and empty come back as they are.
     */
    public static String capitalize(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(RU) + s.substring(1);
    }

    /**
     * The brand style: the first letter red, the rest as is.
     */
    public static CharSequence brandize(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        SpannableString result = new SpannableString(s);
        result.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static CharSequence brandize(Context context, int resId) {
        return brandize(context.getString(resId));
    }

    /**
     * Hours part of a timer, two digits: 5,430,000 ms (1:30:30) gives "01".
     */
    public static String formatHours(long millis) {
        return String.format(Locale.ENGLISH, "%02d", TimeUnit.MILLISECONDS.toHours(roundUpToMinute(millis)));
    }

    /**
     * Formats hours and minutes of the hour with the given format: "%02d:%02d" and 90 minutes give
     * "01:30".
     */
    public static String formatHours(String format, long millis) {
        long rounded = roundUpToMinute(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(rounded);
        return String.format(Locale.ENGLISH, format, hours,
                TimeUnit.MILLISECONDS.toMinutes(rounded - TimeUnit.HOURS.toMillis(hours)));
    }

    /**
     * Minutes of the hour of a timer, two digits. Like the timer notification, a started minute
     * counts whole, so 1:30:30 shows as 01:31 and 0:59:10 as 01:00.
     */
    public static String formatMinutesForTimer(long millis) {
        return String.format(Locale.ENGLISH, "%02d", TimeUnit.MILLISECONDS.toMinutes(roundUpToMinute(millis)) % 60);
    }

    /**
     * Whole minutes in plain digits, for Integer.parseInt: 125,000 ms gives "2".
     */
    public static String formatMinutes(long millis) {
        return String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Math.max(0L, millis)));
    }

    /**
     * A duration in Russian words: 30 minutes give "30 минут", 135 give "2 часа 15 минут".
     */
    public static String formatHumanHours(Context context, long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long hours = minutes / 60;
        minutes %= 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(' ').append(plural(hours, "час", "часа", "часов"));
        }
        if (minutes > 0 || hours == 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(minutes).append(' ').append(plural(minutes, "минута", "минуты", "минут"));
        }
        return sb.toString();
    }

    /**
     * Distance in kilometres: under 1 km in metres ("350 м"), else with one decimal ("2,5 км").
     */
    public static String formatDistance(Context context, double km) {
        if (km < 1) {
            return String.format(RU, "%d м", Math.round(km * 1000));
        }
        return String.format(RU, "%.1f км", km);
    }

    /**
     * Groups the card number by four: "555555******4444" gives "5555 55** **** 4444".
     */
    public static String formatBankNumberCard(String number) {
        if (isNullOrEmpty(number)) {
            return number;
        }
        return number.replaceAll("\\s", "").replaceAll("(.{4})", "$1 ").trim();
    }

    /**
     * Only the last four digits: "555555******4444" gives "**** 4444".
     */
    public static String formatBankNumberCardShort(String number) {
        if (isNullOrEmpty(number)) {
            return number;
        }
        String digits = number.replaceAll("\\s", "");
        return digits.length() <= 4 ? digits : "**** " + digits.substring(digits.length() - 4);
    }

    private static long roundUpToMinute(long millis) {
        long minute = TimeUnit.MINUTES.toMillis(1);
        return millis <= 0 ? 0 : (millis + minute - 1) / minute * minute;
    }

    /**
     * Russian plural form for 1, 2-4 and 5+ (11-14 take the last).
     */
    private static String plural(long n, String one, String few, String many) {
        long mod100 = n % 100;
        long mod10 = n % 10;
        if (mod10 == 1 && mod100 != 11) {
            return one;
        }
        if (mod10 >= 2 && mod10 <= 4 && (mod100 < 12 || mod100 > 14)) {
            return few;
        }
        return many;
    }
}
