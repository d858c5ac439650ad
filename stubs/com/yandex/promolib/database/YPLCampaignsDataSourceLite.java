/* Stand-in for the banner library's campaigns table: id, exposures, time stored, inactive flag. */
package com.yandex.promolib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public final class YPLCampaignsDataSourceLite {
    static final String TABLE = "campaigns";

    private YPLCampaignsDataSourceLite() {
    }

    public static ContentValues valuesFrom(String id, int exposures, long time) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("exposures", exposures);
        values.put("time", time);
        return values;
    }

    /** A campaign already stored keeps its row and exposure count. */
    public static void addCampaign(SQLiteDatabase db, ContentValues values) {
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static Cursor allCampaignsToCursor(SQLiteDatabase db) {
        return db.query(TABLE, null, null, null, null, null, null);
    }

    /** sortOrder is "ASC" or "DESC" by the time stored. */
    public static Cursor allCampaignsByTimeToCursor(SQLiteDatabase db, String sortOrder) {
        return db.query(TABLE, null, null, null, null, null, "time " + sortOrder);
    }

    public static Cursor getCampaignByID(SQLiteDatabase db, String id) {
        return db.query(TABLE, null, "id = ?", new String[]{id}, null, null, null);
    }

    public static Integer size(SQLiteDatabase db) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    public static void deleteByID(SQLiteDatabase db, String id) {
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    public static void markAsInactive(SQLiteDatabase db, String id) {
        db.execSQL("UPDATE " + TABLE + " SET inactive = 1 WHERE id = ?", new Object[]{id});
    }

    public static void increaseExposure(SQLiteDatabase db, String id) {
        db.execSQL("UPDATE " + TABLE + " SET exposures = exposures + 1 WHERE id = ?", new Object[]{id});
    }
}
