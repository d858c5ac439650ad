/* Stand-in for the analytics SDK's activation settings: the API key and the log switch. */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    final String apiKey;
    final boolean logEnabled;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.mApiKey;
        logEnabled = builder.mLogEnabled;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String mApiKey;
        private boolean mLogEnabled;

        private Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public Builder setLogEnabled() {
            mLogEnabled = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
