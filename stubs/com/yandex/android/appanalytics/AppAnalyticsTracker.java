/* Stand-in for the analytics wrapper's tracker interface, with the calls AppAnalytics fans out. */
package com.yandex.android.appanalytics;

import android.app.Activity;

import java.util.Map;

public interface AppAnalyticsTracker {
	void onStartSession(Activity activity);

	void onEndSession(Activity activity);

	void trackEvent(String eventId);

	void trackEvent(String eventId, Map<String, String> attributes);

	void setUserInfo(UserInfo userInfo);

	void trackUserInfo(UserInfo userInfo);

	void putAppEnvironmentValue(String key, String value);
}
