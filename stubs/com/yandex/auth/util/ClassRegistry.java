/* Stand-in for the sign-in library's class registry: remembers the classes that register. */
package com.yandex.auth.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ClassRegistry {
    private static final Set<Class<?>> sClasses = Collections.synchronizedSet(new HashSet<Class<?>>());

    private ClassRegistry() {
    }

    public static void register(Class<?> clazz) {
        sClasses.add(clazz);
    }
}
