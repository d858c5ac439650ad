/*
 * Collects app and device facts from an Android Context and writes them into a YPLConfiguration.
 * loadYPLConfig fills the configuration in place by calling the other static readers one after
 * another. Each reader queries display metrics, resource configuration, secure settings or the
 * package manager again, so nothing is cached between calls. The device class is derived from both
 * the physical diagonal and the smallest width in dp, and the version readers fall back to fixed
 * placeholders when the package lookup fails.
 */
package com.yandex.promolib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.yandex.promolib.YPLConfiguration;

import java.util.Locale;

/**
 * General configuration data for a promo library.
 */
public final class ConfigUtils {

	public enum DeviceSizeType {
		PHONE,
		PHABLET,
		TABLET,
		TV
	}

	/**
	 * Thresholds for deviceSizeType: the smallest width is compared in dp, and the diagonal is
	 * compared in physical inches.
	 */
	private static final int MAX_SW_DP_FOR_PHONE = 480;

	private static final int MIN_SW_DP_FOR_TABLET = 600;

	private static final int DIAGONAL_INCHES_TABLET = 7;

	private static final int DIAGONAL_INCHES_TV = 15;

	private static final String DEFAULT_MINOR_VERSION_YY = "00";

	/**
	 * Returned by appVersion when the package lookup throws NameNotFoundException; the "0.0" below
	 * plays the same role for appVersionName.
	 */
	private static final String UNDEFINED_APP_VERSION="0";

	private static final String UNDEFINED_APP_VERSION_NAME="0.0";

	private ConfigUtils() {
		// noop
	}

	/**
	 * Example: a 1080x1920 display at density 3.0 is 360x640 dp, so the smallest width is 360. At
	 * xdpi and ydpi of 440 it measures 2.45 by 4.36 inches, giving a diagonal of about 5.0. That
	 * is below 15 and below 7, the width is under 600, and 360 is at most 480, so the result is
	 * PHONE.
	 */
	static final DeviceSizeType deviceSizeType(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		float dpWidth = metrics.widthPixels / metrics.density;
		float dpHeight = metrics.heightPixels / metrics.density;
		float smallestWidth = Math.min(dpWidth, dpHeight);

		// The diagonal uses xdpi and ydpi, the physical pixels per inch, rather than the logical
		// density used for dp.
		float xInches = (metrics.widthPixels/metrics.xdpi);
		float yInches = (metrics.heightPixels/metrics.ydpi);
		double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

		DeviceSizeType deviceSizeType;
		// Order matters: TV is tested first, so a large screen is never labelled TABLET. PHABLET
		// is left only when the smallest width is between 480 and 600 dp and the diagonal is under
		// 7 inches.
		if (diagonalInches >= DIAGONAL_INCHES_TV) {
			deviceSizeType = DeviceSizeType.TV;
		}
		else if (diagonalInches >= DIAGONAL_INCHES_TABLET || smallestWidth >= MIN_SW_DP_FOR_TABLET) {
			deviceSizeType = DeviceSizeType.TABLET;
		}
		else if (smallestWidth <= MAX_SW_DP_FOR_PHONE) {
			deviceSizeType = DeviceSizeType.PHONE;
		}
		else {
			deviceSizeType = DeviceSizeType.PHABLET;
		}

		return deviceSizeType;
	}

	/**
	 * Model and OS version come from YPLConfiguration defaults, while manufacturer is read from
	 * Build.
	 */
	public static final void loadYPLConfig(YPLConfiguration cfg, Context ctx) {

    	cfg.setAppVersionName(appVersionName(ctx));
    	cfg.setAppVersion(appVersion(ctx));

    	// device parameters
    	cfg.setLocale(locale(ctx));
    	cfg.setDeviceSizeType(deviceSizeType(ctx));
    	cfg.setScreenWidth(screenWidth(ctx));
    	cfg.setScreenHeight(screenHeight(ctx));
    	cfg.setPlatformDeviceId(platformDeviceId(ctx));
    	cfg.setScreenDpi(screenDpi(ctx));
    	cfg.setScalefactor(scaleFactor(ctx));

    	// other
    	cfg.setAppPlatform("android");
    	cfg.setModel(YPLConfiguration.YPL_DEFAULT_CONFIG_MODEL);
    	cfg.setOsVersion(YPLConfiguration.YPL_DEFAULT_CONFIG_OS_VERSION);
    	cfg.setManufacturer(Build.MANUFACTURER);

    }

	public static final int screenDpi(Context ctx) {
		return ctx.getResources().getDisplayMetrics().densityDpi;
	}

	public static final float scaleFactor(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static final String platformDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static final int screenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int screenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Locale.toString gives forms such as "en_US".
	 */
	public static final String locale(Context ctx) {
		Locale locale = ctx.getResources().getConfiguration().locale;
		return locale.toString();
	}

    public static final String appVersionName(Context ctx) {
    	String versionName = UNDEFINED_APP_VERSION_NAME;
    	try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
    	return versionName;
    }

    /**
     * The versionCode is turned into a decimal string, so 214 becomes "214".
     */
    public static final String appVersion(Context ctx) {
    	String version = UNDEFINED_APP_VERSION;
    	try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = "" + pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
    	return version;
    }
}
