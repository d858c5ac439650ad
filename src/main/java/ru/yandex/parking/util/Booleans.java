package ru.yandex.parking.util;

/**
 * Boolean helpers.
 */
public final class Booleans {

    private Booleans() {
    }

    /**
     * "yes" or "no", the form the server parameters take.
     */
    public static String toHumanString(boolean value) {
        return value ? "yes" : "no";
    }
}
