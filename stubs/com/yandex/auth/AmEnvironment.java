/* Stand-in for the sign-in library's process-wide environment: the analytics tracker and the
   identifier provider given at initialization. */
package com.yandex.auth;

import com.yandex.android.appanalytics.AppAnalyticsTracker;
import com.yandex.android.startup.identifier.StartupClientIdentifierProvider;
import com.yandex.auth.util.ClassRegistry;

public final class AmEnvironment {
    public static volatile AppAnalyticsTracker analyticsTracker;
    public static volatile StartupClientIdentifierProvider identifierProvider;

    private AmEnvironment() {
    }

    public static void register(Class<?> clazz) {
        ClassRegistry.register(clazz);
    }
}
