/* Stand-in for the banner library's bound-app lookup. */
package com.yandex.promolib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yandex.promolib.service.BoundItem;

public final class BoundUtils {

	private BoundUtils() {
	}

	/** The first package of the calling uid, or null when the uid has none. */
	public static BoundItem findAndInitByUid(Context context, PackageManager packageManager, int uid) {
		String[] packages = packageManager.getPackagesForUid(uid);
		return packages == null || packages.length == 0 ? null : new BoundItem(context, packages[0]);
	}
}
