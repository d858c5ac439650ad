/*
 * Sets up process-wide services when the application starts: crash reporting, the RoboGuice
 * injector, account-manager configuration, Yandex Metrica analytics, the log level, and a static
 * context holder. Storage is resolved from the injector, both for the auth config and, on low
 * memory, to clear the map tiles cache.
 */
package ru.yandex.parking;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Injector;
import com.yandex.auth.AmConfig;
import com.yandex.auth.YandexAccountManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;

import roboguice.RoboGuice;
import roboguice.util.temp.Ln;

import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.storage.TilesCache;
import ru.yandex.parking.util.Apps;
import ru.yandex.parking.util.ContextHolder;

public class ParkingApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Installing crash reporting before the other steps means a crash in any later setup step
        // is still reported.
        Fabric.with(this, new Crashlytics());
        Context ctx = getApplicationContext();
        Injector injector = RoboGuice.getInjector(ctx);
        Storage storage = injector.getInstance(Storage.class);
        // The auth config is derived from stored state and the login auth type, and the account
        // manager is enabled with it only when needed.
        AmConfig config = NetModule.Auth.generate(this, storage, BaseActivity.AUTH_TYPE_LOGIN);
        YandexAccountManager.enableIfNecessary(ctx, config);
        YandexMetricaConfig yaConfig = YandexMetricaConfig.newConfigBuilder("YOUR_METRICA_API_KEY").setLogEnabled().build();
        // Activation comes before the other Metrica calls, which then set auto-tracking, the
        // reported app version and location tracking.
        YandexMetrica.activate(this, yaConfig);
        YandexMetrica.enableActivityAutoTracking(this);
        YandexMetrica.setCustomAppVersion(Apps.getAppVersion(ctx));
        YandexMetrica.setTrackLocationEnabled(true);
        // Limits RoboGuice's logger to error-level messages.
        Ln.getConfig().setLoggingLevel(Log.ERROR);
        ContextHolder.setContext(ctx);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Context ctx = getApplicationContext();
        Injector injector = RoboGuice.getInjector(ctx);
        Storage storage = injector.getInstance(Storage.class);
        TilesCache tiles = storage.getTilesCache();
        // Drops every cached tile so the memory can be reclaimed; the tiles are loaded again when
        // they are next needed.
        tiles.evictAll();
    }


}
