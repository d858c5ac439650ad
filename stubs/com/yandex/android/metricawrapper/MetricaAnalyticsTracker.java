/* Stand-in for the analytics wrapper's application tracker: passes every call to the reporter of
   its API key (see YandexMetricaInternal). */
package com.yandex.android.metricawrapper;

import android.app.Activity;
import android.content.Context;

import com.yandex.android.appanalytics.AppAnalyticsTracker;
import com.yandex.android.appanalytics.UserInfo;
import com.yandex.metrica.IReporterInternal;
import com.yandex.metrica.YandexMetricaInternal;

import java.util.HashMap;
import java.util.Map;

class MetricaAnalyticsTracker implements AppAnalyticsTracker {
	private final IReporterInternal mReporter;

	MetricaAnalyticsTracker(Context context, String apiKey) {
		mReporter = YandexMetricaInternal.getReporter(context, apiKey);
	}

	@Override
	public void onStartSession(Activity activity) {
		mReporter.onResumeSession();
	}

	@Override
	public void onEndSession(Activity activity) {
		mReporter.onPauseSession();
	}

	@Override
	public void trackEvent(String eventId) {
		mReporter.reportEvent(eventId);
	}

	@Override
	public void trackEvent(String eventId, Map<String, String> attributes) {
		mReporter.reportEvent(eventId, attributes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(attributes));
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
	}

	@Override
	public void trackUserInfo(UserInfo userInfo) {
	}

	@Override
	public void putAppEnvironmentValue(String key, String value) {
		mReporter.putAppEnvironmentValue(key, value);
	}
}
