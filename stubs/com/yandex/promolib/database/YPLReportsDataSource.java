/* Stand-in for the banner library's reports table; rows are keyed by "_id" and marked ready to
   send as a batch. */
package com.yandex.promolib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class YPLReportsDataSource {
    static final String TABLE = "reports";

    private YPLReportsDataSource() {
    }

    public static void addReport(SQLiteDatabase db, ContentValues values) {
        db.insert(TABLE, null, values);
    }

    /** Deletes the row whose "_id" the values carry. */
    public static void delete(SQLiteDatabase db, ContentValues values) {
        db.delete(TABLE, "_id = ?", new String[]{values.getAsString("_id")});
    }

    public static Cursor allReportsToCursor(SQLiteDatabase db) {
        return db.query(TABLE, null, null, null, null, null, null);
    }

    public static Cursor allReadyReportsToCursor(SQLiteDatabase db) {
        return db.query(TABLE, null, "ready = 1", null, null, null, null);
    }

    public static void markAllAsReady(SQLiteDatabase db) {
        db.execSQL("UPDATE " + TABLE + " SET ready = 1");
    }
}
