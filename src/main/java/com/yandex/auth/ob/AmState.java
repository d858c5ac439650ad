/*
 * Sets up global library state from the arguments given to AmInitializer.initialize. It stores the
 * analytics tracker and identifier provider in AmEnvironment and initializes ConfigManager. From
 * the loaded config it then derives the app mode, the Authenticator debug flag, the service name
 * table and the database authority.
 */
package com.yandex.auth.ob;

import android.content.Context;
import android.util.SparseArray;

import com.yandex.android.appanalytics.AppAnalyticsTracker;
import com.yandex.android.startup.identifier.StartupClientIdentifierProvider;
import com.yandex.auth.AmConfig;
import com.yandex.auth.AmEnvironment;
import com.yandex.auth.authenticator.Authenticator;
import com.yandex.auth.config.ConfigManager;
import com.yandex.auth.sync.database.DatabaseContract;
import com.yandex.auth.util.ClassRegistry;

public class AmState {

    static {
        ClassRegistry.register(AmState.class);
    }

    // 2 for a debug app, 1 otherwise
    int appMode;
    SparseArray<String> serviceNames;

    public AmState(Context context, boolean encryptedDB, boolean setTrustManager, AppAnalyticsTracker tracker, StartupClientIdentifierProvider clientIdentifierProvider, boolean commutingAppMode) {
        AmEnvironment.analyticsTracker = tracker;
        AmEnvironment.identifierProvider = clientIdentifierProvider;
        // Must come before the ConfigManager.get calls below, which read the config initialized
        // here.
        ConfigManager.initialize(context, encryptedDB, setTrustManager, commutingAppMode);

        final boolean isDebugApp = ConfigManager.get().amConfig.isDebugApp();

        appMode = isDebugApp ? 2 : 1;

        Authenticator.setDebugMode(isDebugApp);

        // Keys are the powers of two from 2 to 32, each paired with a service name.
        serviceNames = new SparseArray<String>();
        serviceNames.put(2, "login");
        serviceNames.put(4, "team");
        serviceNames.put(8, "social");
        serviceNames.put(16, "phone");
        serviceNames.put(32, "external_mail");

        DatabaseContract.setAuthority(ConfigManager.get().amConfig.accountContract.mAccountContractAuthority);
    }

    public static ConfigManager getConfig() {
        return ConfigManager.get();
    }

    public static ConfigManager getConfigFor(AmConfig amConfig) {
        // Unlike getConfig, returns the manager for the given config rather than the default one.
        return ConfigManager.forConfig(amConfig);
    }
}
