/*
 * Builds analytics trackers backed by Metrica reporters. One tracker uses the application's own
 * API key. The other two are library trackers with fixed production and development key pairs, and
 * each picks one key from whether the app is debuggable.
 */
package com.yandex.android.metricawrapper;

import android.content.Context;

import com.yandex.android.appanalytics.AppAnalyticsTracker;

/**
 * Wrapped {@link com.yandex.metrica.YandexMetrica} and {@link com.yandex.metrica.YandexMetricaInternal} APIs.
 */
public class AppMetricaTrackersFactory {
	public static final AppAnalyticsTracker createTrackerForApplication(Context context, String appMetricaApiKey) {
		return new MetricaAnalyticsTracker(context, appMetricaApiKey);
	}

	public static final AppAnalyticsTracker createTrackerForAm(Context context) {
		LibraryMetricaAnalyticsTracker amTracker = new LibraryMetricaAnalyticsTracker(context,
				"YOUR_AM_PROD_METRICA_API_KEY", "YOUR_AM_DEV_METRICA_API_KEY");
		// Passes 1 to the reporter's max reports count before the tracker is returned, so callers
		// always get it already configured.
		amTracker.setMaxReportsCount(1);
		// Only this tracker also forwards session start and end to the main activity tracking,
		// because the promo tracker keeps the default false.
		amTracker.setShouldProxySessionToMainReporter(true);

		return amTracker;
	}

	public static final AppAnalyticsTracker createTrackerForPromolibrary(Context context) {
		LibraryMetricaAnalyticsTracker promoTracker = new LibraryMetricaAnalyticsTracker(context,
				"YOUR_PROMO_PROD_METRICA_API_KEY", "YOUR_PROMO_DEV_METRICA_API_KEY");
		promoTracker.setMaxReportsCount(1);

		return promoTracker;
	}
}
