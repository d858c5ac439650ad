/*
 * Exposes one SQLite table, "device_id", to other components through a ContentProvider, with the
 * content URI built and cached in static fields. The authority is a fixed prefix plus a suffix
 * read from applicationParams. A UriMatcher accepts only the "device_id" path, as code 0, and each
 * CRUD method switches on that code. Delete, insert and update go through
 * AppDatabase.getDatabase(). Query opens and caches a readable handle on AppDatabase.instance.
 * onCreate must run first, because it initializes AppDatabase, and every CRUD method is
 * synchronized on the provider instance.
 */
package ru.yandex.core.device.id;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ru.yandex.core.CoreApplicationParams;
import ru.yandex.AppDatabase;

public class DeviceIdProvider extends ContentProvider {

    /**
     * These static caches are filled on first use and shared by every instance of the provider, so
     * once built they never change for the life of the process.
     */
    private static Uri       contentUri   = null;
    private static String    authority    = null;
    private static String    baseUri      = null;
    private static UriMatcher uriMatcher  = null;
    private static CoreApplicationParams applicationParams;

    public static Uri getContentUri() {

        if(null == contentUri) {

            StringBuilder uri = new StringBuilder();
            if(null == baseUri) {
                baseUri = "content://" + getAuthority();
            }

            contentUri = Uri.parse(uri.append(baseUri).append("/device_id").toString());
        }

        return contentUri;

    }

    private static String getAuthority() {

        if(null == authority) {
            // Computed only once, so a later change to the value returned by applicationParams has
            // no effect on the authority.
            authority = "ru.yandex.device.id." + applicationParams.getAppDeviceIdAuthority();
        }

        return authority;
    }

    private static UriMatcher getUriMatcher() {

        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            // Only this one path is registered, with code 0; any other URI matches
            // UriMatcher.NO_MATCH and falls to the default branch of each CRUD switch.
            uriMatcher.addURI(getAuthority(), "device_id", 0);
        }

        return uriMatcher;
    }


    private Context context;

    /**
     * Returns the number of rows removed; for an unmatched URI it returns 0 and leaves the
     * database untouched.
     */
    @Override
    public synchronized int delete(Uri uri, String selection,
                                   String[] selectionArgs) {

        int count = 0;
        SQLiteDatabase db;
        switch (getUriMatcher().match(uri)) {
            case 0:
                db = AppDatabase.getDatabase();
                count = db.delete("device_id", selection, selectionArgs);
                break;
            default:

                String message = "UNKNOWN ID DELETE " + uri + " id " + getUriMatcher().match(uri);

                count = 0;
                break;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always throws, so resolving a MIME type for any URI of this provider fails.
        throw new UnsupportedOperationException("getType: Not supported yet - " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, final ContentValues initialValues) {

        // Copies the caller's values, and turns null into an empty set, so the insert never writes
        // into the caller's object.
        ContentValues v = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        long rowId = 0;
        SQLiteDatabase db;
        switch (getUriMatcher().match(uri)) {
            case 0:
                db = AppDatabase.getDatabase();
                // "_id" is passed as the null-column hack, so an empty value set still forms a
                // valid INSERT that sets only that column to NULL.
                rowId = db.insert("device_id", "_id", v);
                break;
            default:

                String message = "UNKNOWN ID INSERT " + uri + " id " + getUriMatcher().match(uri);

                rowId = 0;
                break;

        }

        // SQLiteDatabase.insert returns -1 on failure, and the default branch leaves 0, so only a
        // real row id is appended; row 5 gives .../device_id/5, and otherwise the URI comes back
        // unchanged.
        if (rowId > 0) {
            Uri insertId = ContentUris.withAppendedId(uri, rowId);
            return insertId;
        }

        return uri;
    }

    @Override
    public synchronized boolean onCreate() {
        context = getContext();
        // Initializing the database here is what lets the CRUD methods call AppDatabase later;
        // returning true tells the platform the provider loaded.
        AppDatabase.init(context);
        return true;
    }

    /**
     * Uses a readable handle cached on AppDatabase.instance, opened on the first query and reused
     * after that; an unmatched URI throws instead of returning a cursor.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = null;
        Cursor c;
        switch (getUriMatcher().match(uri)) {
            case 0:
                if(null != AppDatabase.instance) {
                    if(null == AppDatabase.instance.database) {
                        AppDatabase.instance.database = AppDatabase.instance.getReadableDatabase();
                        // Turns off SQLiteDatabase's own locking on the cached handle; calls made
                        // through this provider are serialized by its synchronized methods.
                        AppDatabase.instance.database.setLockingEnabled(false);
                    }

                    db = AppDatabase.instance.database;
                }
                c = db.query("device_id", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:

                String message = "UNKNOWN ID QUERY " + uri + " id " + getUriMatcher().match(uri);

                throw new UnsupportedOperationException("query: Not supported yet - " + uri);

        }

        return c;
    }

    /**
     * Returns the number of rows changed; unlike delete and insert, an unmatched URI throws here
     * instead of returning 0.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db;

        switch (getUriMatcher().match(uri)) {
            case 0:
                db = AppDatabase.getDatabase();
                count = db.update("device_id", values, selection, selectionArgs);
                break;
            default:

                String message = "UNKNOWN ID UPDATE " + uri + " id " + getUriMatcher().match(uri);

                throw new UnsupportedOperationException("update: Not supported yet - " + uri);

        }

        return count;
    }
}
