/*
 * Builds the User-Agent string once and hands out the pinned Volley request queue from
 * PinningManager.
 */
package com.yandex.auth.ob;

import android.os.Build;

import com.android.volley.RequestQueue;
import com.yandex.auth.network.PinningManager;

import java.util.Locale;

public final class UserAgentProvider {

    private static String userAgent;

    private static final Object lock = new Object();

    public static String getUserAgent() {
        if (userAgent == null) {
            synchronized (lock) {
                if (userAgent == null) {
                    int versionNumber = Integer.parseInt("471");
                    // For 471, 471 / 100 = 4 and 471 % 100 = 71, so the version reads "4.71.3304".
                    // The minor part has no zero padding, so 405 would give "4.5".
                    String textVersion = String.format(Locale.US, "%s.%s.%s", versionNumber / 100, versionNumber % 100, "3304");
                    String model = Build.MODEL;
                    String manufacturer = Build.MANUFACTURER;
                    String androidVersion = Build.VERSION.RELEASE;
                    userAgent = String.format(Locale.US, "com.yandex.mobile.auth.sdk/%s (%s %s; Android %s)", textVersion, manufacturer, model, androidVersion);
                }
            }
        }
        return userAgent;
    }

    public static RequestQueue getRequestQueue() {
        // The first call builds the pinned channel and throws if the channel can't be set up.
        return PinningManager.getInstance().channel.getClient();
    }
}
