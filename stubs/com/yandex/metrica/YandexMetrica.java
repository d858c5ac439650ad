/* Stand-in for the analytics SDK's main reporter: nothing is sent; events are logged when the
   activation config enabled the log. */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "Metrica";
    private static volatile boolean sLogEnabled;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        sLogEnabled = config.logEnabled;
    }

    /**
     * These five methods do nothing here, while the real SDK uses them for session tracking,
     * location reporting and the app version it reports.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void setCustomAppVersion(String appVersion) {
    }

    public static void setTrackLocationEnabled(boolean enabled) {
    }

    public static void onResumeActivity(Activity activity) {
    }

    public static void onPauseActivity(Activity activity) {
    }

    public static void reportEvent(String eventName) {
        log(eventName, null);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        log(eventName, jsonValue);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        log(eventName, attributes);
    }

    static void log(String eventName, Object value) {
        if (sLogEnabled) {
            Log.d(TAG, value == null ? eventName : eventName + " " + value);
        }
    }
}
