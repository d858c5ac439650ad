/*
 * Stand-in for the device id database: the device_id table that
 * ru.yandex.device.id.DeviceIdProvider serves.
 */
package ru.yandex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DeviceDatabase extends DeviceIdDatabase {
    public static DeviceDatabase instance;

    private DeviceDatabase(Context context) {
        super(context, "device.db");
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceDatabase(context.getApplicationContext());
        }
    }

    /** init must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        return instance.open();
    }
}
