/* Stand-in for the analytics SDK's library-reporter access: every key gets a reporter that sends
   nothing and logs its events as the main reporter does. */
package com.yandex.metrica;

import android.content.Context;

import java.util.Map;

public final class YandexMetricaInternal {

    private YandexMetricaInternal() {
    }

    public static void initialize(Context context) {
    }

    public static IReporterInternal getReporter(Context context, String apiKey) {
        return new LogReporter();
    }

    private static final class LogReporter implements IReporterInternal {
        @Override
        public void setMaxReportsCount(int count) {
        }

        @Override
        public void onResumeSession() {
        }

        @Override
        public void onPauseSession() {
        }

        @Override
        public void reportEvent(String eventName) {
            YandexMetrica.log(eventName, null);
        }

        @Override
        public void reportEvent(String eventName, Map<String, Object> attributes) {
            YandexMetrica.log(eventName, attributes);
        }

        @Override
        public void setUserInfo(UserInfo userInfo) {
        }

        @Override
        public void reportUserInfoEvent(UserInfo userInfo) {
        }

        @Override
        public void putAppEnvironmentValue(String key, String value) {
        }
    }
}
