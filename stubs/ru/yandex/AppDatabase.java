/*
 * Stand-in for the core SDK's app database: the device_id table that
 * ru.yandex.core.device.id.DeviceIdProvider serves.
 */
package ru.yandex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabase extends DeviceIdDatabase {
    public static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "app.db");
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
    }

    /** init must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        return instance.open();
    }
}
