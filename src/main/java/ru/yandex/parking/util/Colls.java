/*
 * Static factories for an empty ArrayList or HashMap, with type arguments inferred from the
 * assignment, plus a size lookup that turns a null collection into zero.
 */
package ru.yandex.parking.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Collection helpers.
 */
public final class Colls {

    private Colls() {
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     * A null collection counts as empty.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
