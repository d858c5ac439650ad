/* Stand-in for the sign-in library's config builder; it also carries a config in an Intent to
   AccountListActivity. */
package com.yandex.auth;

import android.content.Intent;
import android.os.Bundle;

public final class ConfigBuilder {
    private static final String EXTRA_CONFIG = "com.yandex.auth.CONFIG";

    private String mClientId;
    private String mClientSecret;
    private int mLoginType = 2;
    private AmTypes.Affinity mAffinity = AmTypes.Affinity.PRODUCTION;
    private boolean mDebugApp;

    public ConfigBuilder setClientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    public ConfigBuilder setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
        return this;
    }

    /** 2 for a login, 16 for a phone number. */
    public ConfigBuilder setLoginType(int loginType) {
        mLoginType = loginType;
        return this;
    }

    public ConfigBuilder setAffinity(AmTypes.Affinity affinity) {
        mAffinity = affinity;
        return this;
    }

    public ConfigBuilder setDebugApp(boolean debugApp) {
        mDebugApp = debugApp;
        return this;
    }

    public AmConfig build() {
        return new AmConfig(mClientId, mClientSecret, mLoginType, mAffinity, mDebugApp);
    }

    public static void putToIntent(AmConfig config, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("client_id", config.clientId);
        bundle.putString("client_secret", config.clientSecret);
        bundle.putInt("login_type", config.loginType);
        bundle.putString("affinity", config.affinity.name());
        bundle.putBoolean("debug", config.isDebugApp());
        intent.putExtra(EXTRA_CONFIG, bundle);
    }

    /** The config put by putToIntent, or the default one when the intent carries none. */
    public static AmConfig fromIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(EXTRA_CONFIG);
        ConfigBuilder builder = new ConfigBuilder();
        if (bundle != null) {
            builder.setClientId(bundle.getString("client_id"))
                    .setClientSecret(bundle.getString("client_secret"))
                    .setLoginType(bundle.getInt("login_type", 2))
                    .setAffinity(AmTypes.Affinity.valueOf(bundle.getString("affinity")))
                    .setDebugApp(bundle.getBoolean("debug"));
        }
        return builder.build();
    }
}
