package ru.yandex.parking.util;

import java.util.Locale;

/**
 * Post-pay ticket codes, typed in or scanned.
 */
public final class Codes {

    private Codes() {
    }

    /**
     * Drops spaces and upper-cases: " ab 12-34 " gives "AB12-34". Throws IllegalStateException
     * when nothing is left or when characters other than Latin letters, digits and hyphens remain.
     */
    public static String format(String code) {
        String result = code == null ? "" : code.replaceAll("\\s", "").toUpperCase(Locale.US);
        if (!result.matches("[0-9A-Z-]+")) {
            throw new IllegalStateException("Wrong ticket format: " + code);
        }
        return result;
    }
}
