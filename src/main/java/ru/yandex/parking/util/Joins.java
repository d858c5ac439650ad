package ru.yandex.parking.util;

import java.util.Arrays;

/**
 * Joins parts with a separator: Joins.on(", ").join(a, b). Null parts are skipped.
 */
public final class Joins {

    private final String mSeparator;

    private Joins(String separator) {
        mSeparator = separator;
    }

    public static Joins on(String separator) {
        return new Joins(separator);
    }

    public String join(Object... parts) {
        return join(Arrays.asList(parts));
    }

    /**
     * A null iterable gives an empty string.
     */
    public String join(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    if (sb.length() > 0) {
                        sb.append(mSeparator);
                    }
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
