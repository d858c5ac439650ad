/* Stand-in for the banner library's service helpers. The library runs here only inside this app,
   so there are no other apps' services to stop or campaign databases to keep in step. */
package com.yandex.promolib.utils;

import android.content.ContentValues;
import android.content.Context;

import com.yandex.promolib.YPLConfiguration;
import com.yandex.promolib.campaign.Campaign;

public final class ServiceUtils {

	private ServiceUtils() {
	}

	public static void stopYplRunningServicesSelf(Context context, String pkg) {
	}

	public static void startSyncAdsThroNewCampaign(Context context, ContentValues values) {
	}

	public static void startSyncAdsThroInactiveCampaign(Context context, String campaignId) {
	}

	/** Old campaigns are not trimmed here; the table only grows by one row per new campaign. */
	public static void startCleanupAdsThroOverflow(Context context, Campaign campaign, YPLConfiguration config) {
	}
}
