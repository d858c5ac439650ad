package com.yandex.promolib;

import android.app.Activity;

import java.util.WeakHashMap;

/* package */class YPLActivityBackgroundManager {

	/**
	 * Milliseconds. A resume counts as coming out of background only if more than this has passed
	 * since the last pause.
	 */
	static final long PAUSE_TIME_THRESHOLD = 1000L;
	
	private final static String TAG = YPLActivityBackgroundManager.class.getSimpleName();
	
	/**
	 * Weak keys, so a tracked activity that is never paused can still be garbage collected.
	 */
	private static WeakHashMap<Activity, Object> mActivityManagement = new WeakHashMap<Activity, Object>();
	
	// last time when event PAUSE occurred
	private static long mLastPauseTime = System.currentTimeMillis() - PAUSE_TIME_THRESHOLD * 2000;
	
	/**
	 * Application pause state 
	 */
	/* package */ static boolean mPauseState = true;

	/**
	 * Marks the application as resumed by the given activity
	 * 
	 * @param activity
	 * @return <code>true</code> if the application came out of background
	 * (no tracked activity and the pause lasted longer than the threshold)
	 * or <code>false</code> otherwise
	 */
	final static boolean onResumeActivity(Activity activity) {
		mPauseState = false;
		
		boolean isFirstActivity = false;
		int size = mActivityManagement.size();
		
		// Only the activity that passes this check is recorded, so further resumes while it stays
		// tracked return false until it is paused.
		if (size <= 0 && System.currentTimeMillis() - mLastPauseTime > PAUSE_TIME_THRESHOLD) {
			mActivityManagement.put(activity, null);
			isFirstActivity = true;
		}
		
		return isFirstActivity;
	}
	
	// Marks the application as paused by the given activity
	final static void onPauseActivity(Activity activity) {		
		mPauseState = true;
		
		mLastPauseTime = System.currentTimeMillis();
		mActivityManagement.remove(activity);
	}
	
	/**
	 * @return the last time when event PAUSE occurred
	 */
	final static long getLastPauseTime() {
		return mLastPauseTime;
	}
	
	final static boolean isPauseState() {
		return mPauseState;
	}
	
	final static void resetPauseTime() {
		// With the pause time at 0, the next resume with no tracked activity passes the threshold
		// check.
		mLastPauseTime = 0;
	}
	
}
