/*
 * Holds library-wide build constants and asks an installed package for the promo library version
 * it reports. libVersion builds a content URI from YPLContentProvider.LIB_VERSION_CONTENT_PATH and
 * the package name, reads the version number and build type from the first row, and returns them
 * as an immutable VersionInfo.
 */
package com.yandex.promolib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yandex.promolib.contentprovider.YPLContentProvider;
import com.yandex.promolib.utils.DBUtils;

import java.util.Locale;

final public class YPLGlobalConfiguration {
	public static final int UNKNOWN_LIB_VERSION = 1;
	public static final int BUILD_TYPE_DEBUG = 2;
	public static final int BUILD_TYPE_RELEASE = 1;
	public static final int UNKNOWN_BUILD_TYPE = -1;
	
	public static final int CURRENT_BUILD_TYPE = BUILD_TYPE_RELEASE;
	
	public static final boolean DEBUG_MODE = false;

	private static final String TAG = YPLGlobalConfiguration.class.getSimpleName();

	public static final String YPL_PREFIX = "com.yandex.promolib";
	public static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Immutable pair of a library version number and one of the BUILD_TYPE constants, or
	 * UNKNOWN_BUILD_TYPE.
	 */
	public static final class VersionInfo {
		private final int m_Version;
		private final int m_BuildType;

		public VersionInfo(final int version, final int buildType) {
			m_Version = version;
			m_BuildType = buildType;
		}

		public final int getVersion() {
			return m_Version;
		}

		public final int getBuildType() {
			return m_BuildType;
		}
	}

	private YPLGlobalConfiguration() {

	}

	public static final VersionInfo libVersion(final Context ctx, final String pkg) {
		// These unknown values are returned unchanged when the result has no rows or any Exception
		// is thrown while resolving, querying or reading the cursor.
		int version = UNKNOWN_LIB_VERSION;
		int buildType = UNKNOWN_BUILD_TYPE;
		Cursor cursor = null;
		try {
			// Locale.US keeps the URI formatting the same whatever the device locale is.
			final String queryUri = String.format(Locale.US, YPLContentProvider.LIB_VERSION_CONTENT_PATH, pkg);
			cursor = ctx.getContentResolver().query(Uri.parse(queryUri), null, null, null, null);
			if(cursor.moveToFirst()) {
				version = cursor.getInt(cursor.getColumnIndex("lib_version_number"));
				buildType = cursor.getInt(cursor.getColumnIndex("lib_version_build_type"));
			}

		} catch(final Exception e) {
		} finally {
			DBUtils.closeCursor(cursor);
		}

		return new VersionInfo(version, buildType);
	}
}
