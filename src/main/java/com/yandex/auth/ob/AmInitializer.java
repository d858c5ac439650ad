/*
 * Performs one-time initialization of the library state and lets other threads wait for it.
 * initialize creates the AmState under a lock, wakes every thread blocked in waitForInstance, then
 * hands a list of startup commands to the CommandExecutor. All the getters block until initialize
 * has run on some thread.
 */
package com.yandex.auth.ob;

import android.content.Context;
import android.util.SparseArray;

import com.yandex.android.appanalytics.AppAnalyticsTracker;
import com.yandex.android.startup.identifier.StartupClientIdentifierProvider;
import com.yandex.auth.AmConfig;
import com.yandex.auth.analytics.AnalyticsStartupCommand;
import com.yandex.auth.async.CommandExecutor;
import com.yandex.auth.config.ConfigManager;
import com.yandex.auth.config.ConfigUpdateCommand;
import com.yandex.auth.sync.command.Command;
import com.yandex.auth.sync.command.ScheduledSyncCommand;
import com.yandex.auth.sync.command.StartupSyncCommand;
import com.yandex.auth.util.ClassRegistry;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.Nullable;

public class AmInitializer {

    static {
        ClassRegistry.register(AmInitializer.class);
    }

    private static volatile AmState instance;
    private static final Object lock = new Object();

    // Blocks until initialize() has created the state
    private static AmState waitForInstance() {
        // The loop re-checks after each wake-up, including after an ignored interrupt, and returns
        // only once an instance exists.
        AmState result = instance;
        while (result == null) {
            synchronized (lock) {
                if (instance == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                result = instance;
            }
        }
        return result;
    }

    @Deprecated
    public static boolean isInitialized() {
        return instance != null;
    }

    public static boolean isDebugApp() {
        // 2 is the value AmState assigns for a debug app.
        return waitForInstance().appMode == 2;
    }

    public static int getAppMode() {
        return waitForInstance().appMode;
    }

    public static SparseArray<String> getServiceNames() {
        return waitForInstance().serviceNames;
    }

    public static void initialize(Context context, boolean encryptedDB, boolean setTrustManager, AppAnalyticsTracker tracker, StartupClientIdentifierProvider clientIdentifierProvider, boolean commutingAppMode) {
        // Later calls do nothing, so the first caller's arguments decide the state.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {

                    instance = new AmState(context, encryptedDB, setTrustManager, tracker, clientIdentifierProvider, commutingAppMode);

                    // The instance is set and waiters are released before getConfig below, because
                    // getConfig itself calls waitForInstance; with instance still null, that call
                    // would block this thread.
                    lock.notifyAll();

                    CommandExecutor asyncManager = CommandExecutor.getInstance();

                    List<Command> commands = new ArrayList<Command>();

                    AmConfig config =  AmInitializer
                            .getConfig()
                            .amConfig;

                    // The config update and version recording run when the app is a debug app or
                    // when the stored "previous_version" differs from "3304". On first run the
                    // value reads as "0", so they run. StartupVersionCommand then stores "3304",
                    // which skips both on later non-debug starts.
                    if (config.isDebugApp() || !"3304".equals(
                            context.getSharedPreferences("am_startup_data", Context.MODE_PRIVATE)
                                    .getString("previous_version", "0")
                            )) {
                        commands.add(new ConfigUpdateCommand(config));
                        commands.add(new StartupVersionCommand(context));
                    }

                    // These three commands are added on every initialize that creates the state,
                    // after the optional pair.
                    commands.add(new StartupSyncCommand());
                    commands.add(new ScheduledSyncCommand(null));
                    commands.add(new AnalyticsStartupCommand());
                    asyncManager.execute(commands);
                }
            }
        }
    }

    public static ConfigManager getConfig() {
        // Called only for its blocking; its result is not needed because AmState reads the config
        // from ConfigManager.
        waitForInstance();
        return AmState.getConfig();
    }

    /**
     * Waits for initialization and returns the configuration for the given AmConfig.
     *
     * @see #getConfig()
     */
    public static ConfigManager getConfigFor(@Nullable AmConfig amConfig) {
        waitForInstance();
        return AmState.getConfigFor(amConfig);
    }

}
