/* Stand-in for the startup SDK's identifier provider: instead of asking a startup server it
   generates a uuid and a device id once and keeps them in SharedPreferences. */
package com.yandex.android.startup.identifier.metricawrapper;

import android.content.Context;
import android.content.SharedPreferences;

import com.yandex.android.startup.identifier.StartupClientIdentifierData;
import com.yandex.android.startup.identifier.StartupClientIdentifierProvider;

import java.util.UUID;

public class MetricaStartupClientIdentifierProvider implements StartupClientIdentifierProvider {
    private static final String PREFS = "startup_identifiers";

    public MetricaStartupClientIdentifierProvider(Context context) {
    }

    @Override
    public StartupClientIdentifierData requestBlocking(Context context) {
        synchronized (MetricaStartupClientIdentifierProvider.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String uuid = prefs.getString("uuid", null);
            String deviceId = prefs.getString("device_id", null);
            if (uuid == null || deviceId == null) {
                // 32 hex digits each, the form of the zero uuid the banner library knows.
                uuid = UUID.randomUUID().toString().replace("-", "");
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uuid", uuid).putString("device_id", deviceId).commit();
            }
            return new StartupClientIdentifierData(uuid, deviceId);
        }
    }
}
