/*
 * Maps AppAnalyticsTracker calls onto an internal Metrica reporter obtained for one API key. The
 * constructor picks the test key for a debuggable app, initializes the internal API, and then
 * fetches the reporter that every later call uses. Session calls resume or pause that reporter.
 * When proxying is turned on through the package-private setter, they also forward the activity to
 * main activity tracking. Event parameters are copied into a new map, and user info is converted
 * to Metrica's own type.
 */
package com.yandex.android.metricawrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yandex.android.appanalytics.AppAnalyticsTracker;
import com.yandex.android.appanalytics.UserInfo;
import com.yandex.metrica.IReporterInternal;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaInternal;

import java.util.HashMap;
import java.util.Map;

public class LibraryMetricaAnalyticsTracker implements AppAnalyticsTracker {
	/**
	 * Assigned once in the constructor; the package-private setters configure it afterwards.
	 */
	IReporterInternal mReporter;
	private boolean mShouldProxySessionToMainReporter;

	public LibraryMetricaAnalyticsTracker(Context context, String prodApiKey, String testApiKey) {
		String appMetricaKey = prodApiKey;
		if (isDebugApp(context)) {
			appMetricaKey = testApiKey;
		}
		// Initialization has to come before getReporter, which needs the internal API ready.
		YandexMetricaInternal.initialize(context);
		mReporter = YandexMetricaInternal.getReporter(context, appMetricaKey);
	}

	void setShouldProxySessionToMainReporter(boolean shouldProxySessionToMainReporter) {
		mShouldProxySessionToMainReporter = shouldProxySessionToMainReporter;
	}

	void setMaxReportsCount(int count) {
		mReporter.setMaxReportsCount(count);
	}

	/**
	 * Определить отладочное это приложение или production
	 */
	private boolean isDebugApp(Context context) {
		// Any non-zero result of flags AND FLAG_DEBUGGABLE, as in a build marked debuggable, makes
		// the constructor choose the test key.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public final void onStartSession(Activity activity) {
		mReporter.onResumeSession();
		// Defaults to false, so the main activity tracking is skipped unless the setter turned it
		// on.
		if (mShouldProxySessionToMainReporter) {
			YandexMetrica.onResumeActivity(activity);
		}
	}

	@Override
	public final void onEndSession(Activity activity) {
		mReporter.onPauseSession();
		if (mShouldProxySessionToMainReporter) {
			YandexMetrica.onPauseActivity(activity);
		}
	}

	@Override
	public final void trackEvent(String action) {
		mReporter.reportEvent(action);
	}

	@Override
	public final void trackEvent(String action, Map<String, String> params) {
		// Copying turns the String-valued map into the Object-valued map that reportEvent takes,
		// and a null params becomes an empty map.
		final Map<String, Object> parameters = cloneParameters(params);
		mReporter.reportEvent(action, parameters);
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		mReporter.setUserInfo(toMetricaUserInfo(userInfo));
	}

	@Override
	public void trackUserInfo(UserInfo userInfo) {
		mReporter.reportUserInfoEvent(toMetricaUserInfo(userInfo));
	}

	@Override
	public void putAppEnvironmentValue(String key, String value) {
		mReporter.putAppEnvironmentValue(key, value);
	}

	private static Map<String, Object> cloneParameters(Map<String, String> params) {
		return params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
	}

	/**
	 * A null userInfo gives null, which is passed to the reporter as it is.
	 */
	private static com.yandex.metrica.UserInfo toMetricaUserInfo(UserInfo userInfo) {
		com.yandex.metrica.UserInfo metricaUserInfo = null;
		if (userInfo != null) {
			metricaUserInfo = new com.yandex.metrica.UserInfo();
			metricaUserInfo.setUserId(userInfo.getId());
			metricaUserInfo.setOptions(userInfo.getOptions());
			metricaUserInfo.setType(userInfo.getType());
		}
		return metricaUserInfo;
	}
}
