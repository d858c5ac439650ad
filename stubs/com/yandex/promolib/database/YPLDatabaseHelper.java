/* Stand-in for the banner library's database: the campaigns it has shown and its pending
   reports. */
package com.yandex.promolib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class YPLDatabaseHelper extends SQLiteOpenHelper {
    private static YPLDatabaseHelper sInstance;

    private YPLDatabaseHelper(Context context) {
        super(context, "ypl.db", null, 1);
    }

    public static synchronized YPLDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YPLDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + YPLCampaignsDataSourceLite.TABLE + " (id TEXT PRIMARY KEY, "
                + "exposures INTEGER DEFAULT 0, time INTEGER, inactive INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + YPLReportsDataSource.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "campaign_id TEXT, exposure_num INTEGER, type TEXT, pkg TEXT, start_time INTEGER, "
                + "finish_time INTEGER, url TEXT, ready INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
