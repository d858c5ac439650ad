/* Stand-in for the banner library's database helpers, over its content provider. */
package com.yandex.promolib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yandex.promolib.contentprovider.YPLContentProvider;

import java.util.Locale;

public final class DBUtils {

	private DBUtils() {
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/** Stored campaigns of the package, 0 when the provider cannot tell. */
	public static int campaignsSize(Context context, String pkg) {
		Cursor cursor = null;
		try {
			String uri = String.format(Locale.US, YPLContentProvider.CAMPAIGNS_DIR_SIZE_CONTENT_PATH, pkg);
			cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			closeCursor(cursor);
		}
	}
}
