/* Stand-in for the banner library's package helper. */
package com.yandex.promolib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yandex.promolib.campaign.Restriction;

public final class PackageUtils {

	private PackageUtils() {
	}

	public static boolean isAppInstalled(Context context, Restriction restriction) {
		try {
			context.getPackageManager().getPackageInfo(restriction.getPackageName(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
