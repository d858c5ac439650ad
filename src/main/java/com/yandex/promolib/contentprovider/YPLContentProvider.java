package com.yandex.promolib.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yandex.promolib.R;
import com.yandex.promolib.database.YPLCampaignsDataSourceLite;
import com.yandex.promolib.database.YPLDatabaseHelper;
import com.yandex.promolib.database.YPLReportsDataSource;

/**
 * The authority is built from getContext().getPackageName() plus ".YPLContentProvider", so a
 * subclass must be registered under exactly that authority or no URI will match.
 */
public abstract class YPLContentProvider extends ContentProvider {
    private static final String TAG = YPLContentProvider.class.getSimpleName();

    public static final String PROVIDER_NAME = YPLContentProvider.class.getSimpleName();

    public static final String CAMPAIGNS_DIR_PATH = "campaignsinfo";

    public static final String REPORTS_DIR_PATH = "reports";

    public static final String CAMPAIGN_INACTIVE_PATH = "campaignsinfo_INACTIVE";

    public static final String CAMPAIGN_INC_EXPOSURE_PATH = "campaignsinfoINCREASE_EXPOSURE";

    public static final String CAMPAIGN_DELETE_PATH = "campaignsinfo_DELETE_ITEM";

    public static final String REPORT_DELETE_PATH = "reports_DELETE_ITEM";

    public static final String REPORT_UPDATE_PATH = "reports_UPDATE_ITEM";

    public static final String REPORTS_MARK_READY_PATH = "reports_MARK_READY";

    public static final String CAMPAIGNS_NEW_PATH = "campaignsinfo_NEW_ITEM";

    public static final String REPORTS_READY_PATH = "reports_READY";

    public static final String LIB_VERSION_PATH = "LIB_VERSION";

    public static final String LIB_VERSION_NUMBER_NAME = "lib_version_number";

    public static final String LIB_VERSION_BUILD_TYPE = "lib_version_build_type";

    public static final String CAMPAIGNS_DIR_SIZE_PATH = "CAMPAIGNS_SIZE";

    public static final String CAMPAIGNS_DIR_SIZE_NAME = "campaigns_dir_size";

    /**
     * Static and shared by every instance in the process, it is built once using the package name
     * of whichever instance reaches onCreate first.
     */
    private static UriMatcher mUriMatcher;

    /**
     * These codes only need to be distinct. Anything the matcher does not recognise yields
     * UriMatcher.NO_MATCH and lands in the default branches, which do nothing.
     */
    private static final int TYPE_CODE_CAMPAIGNS_DIR = 0;

    private static final int TYPE_CODE_REPORTS_DIR = 1;

    private static final int TYPE_CODE_CAMPAIGN_INACTIVE = 2;

    private static final int TYPE_CODE_CAMPAIGN_INC_EXPOSURE = 3;

    private static final int TYPE_CODE_CAMPAIGN_DELETE = 4;

    private static final int TYPE_CODE_REPORT_DELETE = 6;

    private static final int TYPE_CODE_REPORT_UPDATE = 7;

    private static final int TYPE_CODE_REPORTS_MARK_READY = 8;

    private static final int TYPE_CODE_CAMPAIGNS_NEW = 5;

    private static final int TYPE_CODE_LIB_VERSION = 9;

    private static final int TYPE_CODE_CAMPAIGNS_DIR_SIZE = 10;

    private static final int TYPE_CODE_CAMPAIGN = 11;

    private static final int TYPE_CODE_REPORTS_READY = 12;

    /**
     * The first %s takes the package name and the second takes the campaign ID, which becomes the
     * last path segment that update or delete reads back.
     */
    public static final String CAMPAIGN_INACTIVE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + CAMPAIGN_INACTIVE_PATH + "/%s";

    public static final String CAMPAIGN_INC_EXPOSURE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + CAMPAIGN_INC_EXPOSURE_PATH + "/%s";

    public static final String CAMPAIGN_DELETE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + CAMPAIGN_DELETE_PATH + "/%s";

    /**
     * These formats have no trailing "/%s", so only the package name is filled in; any report
     * identity travels in ContentValues.
     */
    public static final String REPORT_DELETE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + REPORT_DELETE_PATH;

    public static final String REPORT_UPDATE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + REPORT_UPDATE_PATH;

    public static final String REPORTS_MARK_READY_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + REPORTS_MARK_READY_PATH;

    public static final String CAMPAIGNS_NEW_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + CAMPAIGNS_NEW_PATH;

    public static final String REPORTS_READY_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + REPORTS_READY_PATH;

    public static final String LIB_VERSION_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + LIB_VERSION_PATH;

    public static final String CAMPAIGNS_DIR_SIZE_CONTENT_PATH = "content://%s." + PROVIDER_NAME + "/" + CAMPAIGNS_DIR_SIZE_PATH;

    private YPLDatabaseHelper mDatabaseHelper;

    /**
     * Guards the one-time matcher setup and lets early callers wait on it until onCreate calls
     * notifyAll.
     */
    private static Object mInitLock = new Object();

    private static boolean mIsInitialized = false;

    @Override
    public boolean onCreate() {
        // The helper is fetched per instance even when the matcher is already built, so every
        // instance has a database handle.
        mDatabaseHelper = YPLDatabaseHelper.getInstance(getContext()); 

        // Double-checked: the outer test skips the lock once setup is done, and the inner test
        // stops a second thread that was waiting on the lock from rebuilding the matcher.
        if (!mIsInitialized) {
            synchronized (mInitLock) {
                if (!mIsInitialized) {
                    String AUTHORITY = getContext().getPackageName() + "." + PROVIDER_NAME;
                    mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGNS_DIR_PATH, TYPE_CODE_CAMPAIGNS_DIR);
                    mUriMatcher.addURI(AUTHORITY, REPORTS_DIR_PATH, TYPE_CODE_REPORTS_DIR);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGN_INACTIVE_PATH + "/*", TYPE_CODE_CAMPAIGN_INACTIVE);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGN_INC_EXPOSURE_PATH + "/*", TYPE_CODE_CAMPAIGN_INC_EXPOSURE);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGN_DELETE_PATH + "/*", TYPE_CODE_CAMPAIGN_DELETE);
                    mUriMatcher.addURI(AUTHORITY, REPORT_DELETE_PATH, TYPE_CODE_REPORT_DELETE);
                    mUriMatcher.addURI(AUTHORITY, REPORT_UPDATE_PATH, TYPE_CODE_REPORT_UPDATE);
                    mUriMatcher.addURI(AUTHORITY, REPORTS_MARK_READY_PATH, TYPE_CODE_REPORTS_MARK_READY);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGNS_NEW_PATH, TYPE_CODE_CAMPAIGNS_NEW);
                    mUriMatcher.addURI(AUTHORITY, LIB_VERSION_PATH, TYPE_CODE_LIB_VERSION);
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGNS_DIR_SIZE_PATH, TYPE_CODE_CAMPAIGNS_DIR_SIZE);
                    // UriMatcher compares segment counts, so a bare "campaignsinfo" gets code 0
                    // (all campaigns), while "campaignsinfo/<id>" gets code 11 (one campaign).
                    mUriMatcher.addURI(AUTHORITY, CAMPAIGNS_DIR_PATH + "/*", TYPE_CODE_CAMPAIGN);
                    mUriMatcher.addURI(AUTHORITY, REPORTS_READY_PATH, TYPE_CODE_REPORTS_READY);

                    // The flag is set and waiters are notified while the lock is still held, so a
                    // thread that wakes in waitInitialization sees the finished matcher.
                    mIsInitialized = true;
                    mInitLock.notifyAll();
                }
            }
        }

        return false;
    }

    /**
     * Returns at once when setup is done; otherwise blocks on the lock until onCreate's notifyAll.
     * The inner recheck covers the case where setup finished between the first test and taking the
     * lock. An interrupt ends the wait without rethrowing.
     */
    private final void waitInitialization() {
        if (!mIsInitialized) {
            synchronized (mInitLock) {
                if (!mIsInitialized) {
                    try {
                        mInitLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Projection and selection arguments are not consulted: the type code alone decides which
     * helper builds the cursor. Only sortOrder affects the campaign list.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        waitInitialization();

        int uriType = mUriMatcher.match(uri);

        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

        Cursor resultCursor = null;

        switch (uriType) {
            case TYPE_CODE_CAMPAIGNS_DIR: {
                // A null sortOrder returns every campaign; any other value is passed to the
                // time-ordered variant.
                if (sortOrder == null) {
                    resultCursor = YPLCampaignsDataSourceLite.allCampaignsToCursor(database);
                } else {
                    resultCursor = YPLCampaignsDataSourceLite.allCampaignsByTimeToCursor(database, sortOrder);
                }
                break;
            }
            case TYPE_CODE_REPORTS_DIR: {
                resultCursor = YPLReportsDataSource.allReportsToCursor(database);
                break;
            }
            case TYPE_CODE_LIB_VERSION: {
                resultCursor = queryLibVersion();
                break;
            }
            case TYPE_CODE_CAMPAIGNS_DIR_SIZE: {
                resultCursor = queryCampaignsDirSize(database);
                break;
            }
            case TYPE_CODE_CAMPAIGN: {
                // For a URI ending in "/42", the segment "42" is passed as the campaign ID.
                String ID = uri.getLastPathSegment();
                resultCursor = YPLCampaignsDataSourceLite.getCampaignByID(database, ID);
                break;
            }
            case TYPE_CODE_REPORTS_READY: {
                resultCursor = YPLReportsDataSource.allReadyReportsToCursor(database);
                break;
            }
            default: {
                logUnknownUri(uri);
                break;
            }
        }

        // Stays null for URIs that match no case.
        return resultCursor;
    }

    /**
     * Builds a one-row cursor in memory: the version string from resources, and the integer 1 in
     * the build-type column.
     */
    private Cursor queryLibVersion() {
        MatrixCursor cursor = new MatrixCursor(new String[] {LIB_VERSION_NUMBER_NAME, LIB_VERSION_BUILD_TYPE});
        final String buildNumber = getContext().getResources().getString(R.string.mobpromolib_version_number);
        cursor.addRow(new Object[] {buildNumber, Integer.valueOf(1)});
        return cursor;
    }

    /**
     * Wraps the data source's campaign count in a one-row, one-column cursor, so clients read it
     * like any other query result.
     */
    private Cursor queryCampaignsDirSize(final SQLiteDatabase database) {
        MatrixCursor cursor = new MatrixCursor(new String[] {CAMPAIGNS_DIR_SIZE_NAME});
        Integer size = YPLCampaignsDataSourceLite.size(database);
        cursor.addRow(new Object[] {size});

        return cursor;
    }

    private static final void logUnknownUri(Uri uri) {
    }

    @Override
    public String getType(Uri uri) {
        // NOT IMPLEMENTED!
        return null;
    }

    /**
     * Always returns null, even after a successful insert, so callers get no URI for the new row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        waitInitialization();

        int uriType = mUriMatcher.match(uri);

        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

        switch (uriType) {
            case TYPE_CODE_CAMPAIGNS_DIR: {
                YPLCampaignsDataSourceLite.addCampaign(database, values);
                break;
            }
            case TYPE_CODE_REPORTS_DIR: {
                YPLReportsDataSource.addReport(database, values);
                break;
            }
            // Leads to the same helper as the campaigns directory path; both paths add a campaign
            // from the given values.
            case TYPE_CODE_CAMPAIGNS_NEW: {
                YPLCampaignsDataSourceLite.addCampaign(database, values);
                break;
            }
            default: {
                logUnknownUri(uri);
                break;
            }
        }

        return null;
    }

    /**
     * Only the per-ID campaign path deletes anything. Selection arguments are ignored, and the
     * returned count is 0 whatever was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        waitInitialization();

        int uriType = mUriMatcher.match(uri);

        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

        switch (uriType) {
            case TYPE_CODE_CAMPAIGN_DELETE: {
                String ID = uri.getLastPathSegment();
                YPLCampaignsDataSourceLite.deleteByID(database, ID);
                break;
            }
            default: {
                logUnknownUri(uri);
                break;
            }
        }

        return 0;
    }

    /**
     * Report deletion and replacement are routed through update rather than delete, because they
     * need ContentValues to find the report. The returned count is always 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        waitInitialization();

        int uriType = mUriMatcher.match(uri);

        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

        switch (uriType) {
            case TYPE_CODE_CAMPAIGN_INACTIVE: {
                String ID = uri.getLastPathSegment();
                YPLCampaignsDataSourceLite.markAsInactive(database, ID);
                break;
            }
            case TYPE_CODE_CAMPAIGN_INC_EXPOSURE: {
                String ID = uri.getLastPathSegment();
                YPLCampaignsDataSourceLite.increaseExposure(database, ID);
                break;
            }
            // The report to remove is identified from the values, not from the URI.
            case TYPE_CODE_REPORT_DELETE: {
                YPLReportsDataSource.delete(database, values);
                break;
            }
            // A report is replaced by deleting it and then re-adding it from the same values;
            // reversing the order would make the delete remove the newly added row as well.
            case TYPE_CODE_REPORT_UPDATE: {
                YPLReportsDataSource.delete(database, values);
                YPLReportsDataSource.addReport(database, values);
                break;
            }
            // Ignores the values and marks every stored report as ready, after which the
            // reports_READY query returns them.
            case TYPE_CODE_REPORTS_MARK_READY: {
                YPLReportsDataSource.markAllAsReady(database);
                break;
            }
            default: {
                logUnknownUri(uri);
                break;
            }
        }

        return 0;
    }
}
