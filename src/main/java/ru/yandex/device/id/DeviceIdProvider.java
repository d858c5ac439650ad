/*
 * Routes every call to the "device_id" table of DeviceDatabase without checking the URI, so any
 * URI addressed to this provider reaches the same table. onCreate initializes DeviceDatabase
 * before any other call, and each CRUD method is synchronized. Query reuses a readable handle
 * cached on DeviceDatabase.instance, while the writes use DeviceDatabase.getDatabase().
 */
package ru.yandex.device.id;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ru.yandex.DeviceDatabase;

public class DeviceIdProvider extends ContentProvider {

    private Context context;

    @Override
    public synchronized int delete(Uri uri, String selection,
                                   String[] selectionArgs) {

        // The URI is ignored; selection and selectionArgs alone decide which rows are removed.
        int count = DeviceDatabase.getDatabase().delete("device_id", selection, selectionArgs);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("getType: Not supported yet - " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, final ContentValues initialValues) {

        // Copies the caller's values, or starts from an empty set when null is passed, and uses
        // "_id" as the null-column hack so an empty insert is still valid.
        ContentValues v = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        long rowId = DeviceDatabase.getDatabase().insert("device_id", "_id", v);

        // A failed insert returns -1, so the caller gets its own URI back; a success appends the
        // row id, as in .../5.
        if (rowId > 0) {
            Uri insertId = ContentUris.withAppendedId(uri, rowId);
            return insertId;
        }

        return uri;
    }

    @Override
    public synchronized boolean onCreate() {
        context = getContext();
        DeviceDatabase.init(context);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = null;
        // Opens the readable handle once and stores it on the shared instance, so later queries
        // reuse it instead of opening a new one.
        if(null != DeviceDatabase.instance) {
            if(null == DeviceDatabase.instance.database) {
                DeviceDatabase.instance.database = DeviceDatabase.instance.getReadableDatabase();
                // Disables SQLiteDatabase's internal locking on the cached handle; calls through
                // this provider are serialized by synchronized.
                DeviceDatabase.instance.database.setLockingEnabled(false);
            }

            db = DeviceDatabase.instance.database;
        }
        Cursor c = db.query("device_id", projection, selection, selectionArgs, null, null, sortOrder);
        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Like delete, this ignores the URI and applies the values to every row that selection
        // matches.
        int count = DeviceDatabase.getDatabase().update("device_id", values, selection, selectionArgs);
        return count;
    }

}
