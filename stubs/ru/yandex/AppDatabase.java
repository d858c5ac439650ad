/*
 * Stand-in for the core SDK's app database: the device_id table that
 * ru.yandex.core.device.id.DeviceIdProvider serves.
 */
package ru.yandex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {
    public static AppDatabase instance;
    /** Opened on first use. */
    public SQLiteDatabase database;

    private AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
    }

    /** init must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (instance.database == null) {
            instance.database = instance.getWritableDatabase();
        }
        return instance.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device_id (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
