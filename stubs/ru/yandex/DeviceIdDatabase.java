/*
 * The device_id table both stand-in databases (AppDatabase, DeviceDatabase) hold.
 */
package ru.yandex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class DeviceIdDatabase extends SQLiteOpenHelper {
    /** Opened on first use. */
    public SQLiteDatabase database;

    DeviceIdDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    SQLiteDatabase open() {
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device_id (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
