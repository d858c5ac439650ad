package com.yandex.promolib;

import android.app.Activity;
import android.content.Context;

import com.yandex.promolib.utils.Utils;

/**
 * This class wraps {@link YPLAdPromoterImpl}
 */
public final class YPLAdPromoter {
	private final static String TAG = YPLAdPromoter.class.getSimpleName();

	/**
	 * Singleton instantiation
	 */
	private static YPLAdPromoter mINSTANCE = null;
	
	/**
	 * Implementation of the PromoLib
	 */
	private YPLAdPromoterImpl mYPLImpl;
	
	private YPLAdPromoter(Context ctx) {
		mYPLImpl = new YPLAdPromoterImpl(ctx);
	}

	/**
	 * Singleton method of getting {@link com.yandex.promolib.YPLAdPromoter}
	 * 
	 * @param	ctx - context
	 * @return	instance of {@link com.yandex.promolib.YPLAdPromoter} class
	 */
	public final synchronized static YPLAdPromoter getInstance(Context ctx) {
		// Only the first call creates the instance; the context given to later calls is ignored.
		// The class check runs once, before construction.
		if (mINSTANCE == null) {
			Utils.checkImportantPromolibClasses();
			mINSTANCE = new YPLAdPromoter(ctx);
		}
		return mINSTANCE;
	}
	
	/**
	 * Tells when you want to invoke the ad campaign for your application.
	 * 
	 * @param	activity - "manage" {@link android.app.Activity}
	 */
	public final void activateContent(Activity activity) {
		mYPLImpl.activateContent(activity);
	}

	/**
	 * Tells when you want to drop the ad campaign for your application.
	 * 
	 * @param	activity - "manage" {@link android.app.Activity}
	 */
	public final void deactivateContent(Activity activity) {
		mYPLImpl.deactivateContent(activity);
	}

	/**
	 * Tells {@link com.yandex.promolib.YPLAdPromoter}
	 * which {@link com.yandex.promolib.YPLConfiguration}-file to use
	 * to setup the promoter.
	 * 
	 * @param	cfg {@link com.yandex.promolib.YPLConfiguration}'s descendant
	 */
	public final static void tuneByConfig(YPLConfiguration cfg) {
		// A null configuration is ignored and the current one is kept.
		if (cfg != null) {
			YPLAdPromoterImpl.tuneByConfig(cfg);
		}
	}
	
	/**
	 * Factory method of creating of
	 * {@link com.yandex.promolib.YPLConfiguration}
	 * 
	 * @return	fresh instance of the {@link com.yandex.promolib.YPLConfiguration}
	 */
	public final static YPLConfiguration newConfig() {
		return new YPLConfiguration();
	}

	public static YPLConfiguration getCurrentConfiguration() {
		// Returns the shared static configuration object itself, not a copy, so changes to it
		// affect the promoter.
		return YPLAdPromoterImpl.mCurrentConfiguration;
	}

	/**
	 * Returns current device UUID (Unique User ID) with which
	 * the device communicates to the YPLA server
	 * 
	 * @return UUID
	 */
	public final static String getUUID() {
		// Reads the static configuration, so it does not require getInstance to have been called.
		return YPLAdPromoterImpl.mCurrentConfiguration.getUUID();
	}
	
	/**
	 * When you call this method, you allow PromoLib
	 * to resume the ad campaign (show banner on the current activity)
	 * immediately after service startup.
	 */
	public final static void rollBackTimeLeftToThePast() {
		// Lets the next activation be treated as coming out of background even if the last pause
		// was under the threshold.
		YPLActivityBackgroundManager.resetPauseTime();
	}
	
}
