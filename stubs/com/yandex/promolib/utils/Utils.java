/* Stand-in for the banner library's general helpers. */
package com.yandex.promolib.utils;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.yandex.promolib.campaign.Banner;

public final class Utils {

	private Utils() {
	}

	/** Nothing to check: the whole library is compiled into the app. */
	public static void checkImportantPromolibClasses() {
	}

	/** The service runs in this app's own process, so the receiver goes as it is. */
	public static ResultReceiver resultReceiverAcrossPackages(ResultReceiver receiver) {
		return receiver;
	}

	/** The banner that TaskHelper sent with a result. */
	public static Banner bannerFromBundle(Bundle bundle) {
		return new Banner(bundle);
	}
}
