/* Stand-in for the sign-in library's config holder: the config given to
   YandexAccountManager.enableIfNecessary becomes the active one at initialization. */
package com.yandex.auth.config;

import android.content.Context;

import com.yandex.auth.AmConfig;
import com.yandex.auth.ConfigBuilder;
import com.yandex.auth.util.AppContext;

public final class ConfigManager {
    private static volatile AmConfig sDefaultConfig = new ConfigBuilder().build();
    private static volatile ConfigManager sInstance;

    public final AmConfig amConfig;

    private ConfigManager(AmConfig amConfig) {
        this.amConfig = amConfig;
    }

    public static void setDefaultConfig(AmConfig config) {
        sDefaultConfig = config;
    }

    /** The flags are accepted; the stand-in has no database or trust manager of its own to set. */
    public static void initialize(Context context, boolean encryptedDB, boolean setTrustManager, boolean commutingAppMode) {
        AppContext.init(context);
        sInstance = new ConfigManager(sDefaultConfig);
    }

    /** Null before initialize. */
    public static ConfigManager get() {
        return sInstance;
    }

    /** A null config gives the active one. */
    public static ConfigManager forConfig(AmConfig amConfig) {
        return amConfig == null ? get() : new ConfigManager(amConfig);
    }
}
