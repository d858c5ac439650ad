/*
 * Sends each analytics call on to every registered tracker, so callers use one shared object
 * instead of several. A lazily created singleton holds the tracker list. Registration skips null
 * and trackers already present, and every method is synchronized on the instance, so registering a
 * tracker and sending a call never overlap. Trackers get calls in the order they were registered.
 */
package com.yandex.android.appanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Convenient facade for working with multiple instances of the AppAnalyticsTracker interface.
 */
public class AppAnalytics implements AppAnalyticsTracker {
	private List<AppAnalyticsTracker> trackers = new ArrayList<AppAnalyticsTracker>();

	/**
	 * The JVM initializes this holder only when getInstance first reads INSTANCE, which gives
	 * lazy, thread-safe creation without explicit locking.
	 */
	private static class SingletonHolder {
		private static final AppAnalytics INSTANCE = new AppAnalytics();
	}

	public static AppAnalytics getInstance() {
		return AppAnalytics.SingletonHolder.INSTANCE;
	}

	private AppAnalytics() {
	}

	public synchronized void registerTracker(AppAnalyticsTracker tracker) {
		// contains uses equals, so registering an equal tracker twice keeps a single entry and
		// avoids duplicate reports.
		if (tracker != null && !trackers.contains(tracker)) {
			trackers.add(tracker);
		}
	}

	@Override
	public synchronized void onStartSession(Activity activity) {
		// If a tracker throws, the trackers after it are skipped and the exception reaches the
		// caller.
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.onStartSession(activity);
		}
	}

	@Override
	public synchronized void onEndSession(Activity activity) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.onEndSession(activity);
		}
	}

	@Override
	public synchronized void trackEvent(String eventId) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.trackEvent(eventId);
		}
	}

	@Override
	public synchronized void trackEvent(String eventId, Map<String, String> attributes) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.trackEvent(eventId, attributes);
		}
	}

	@Override
	public synchronized void setUserInfo(UserInfo userInfo) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.setUserInfo(userInfo);
		}
	}

	@Override
	public synchronized void trackUserInfo(UserInfo userInfo) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.trackUserInfo(userInfo);
		}
	}

	@Override
	public synchronized void putAppEnvironmentValue(String key, String value) {
		for (AppAnalyticsTracker tracker : trackers) {
			tracker.putAppEnvironmentValue(key, value);
		}
	}
}
