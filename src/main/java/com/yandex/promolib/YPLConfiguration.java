/*
 * Keeps every request and display parameter of the promo library in one ContentValues map, keyed
 * by the string constants below, and wraps it in typed, chainable getters and setters. The no-arg
 * constructor seeds the endpoint paths, locale and fade delay. loadDefault hands the instance to
 * ConfigUtils to fill the rest, and overlapByConfig merges another instance over this one. Numeric
 * getters return -1 for an absent key (300 for the fade delay), and the merge skips negative
 * numbers, so a negative value stands for "unset" on both sides. The map is the only state written
 * to a Parcel, so a copy made through CREATOR carries exactly the same entries.
 */
package com.yandex.promolib;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.yandex.promolib.utils.ConfigUtils;
import com.yandex.promolib.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class YPLConfiguration implements Parcelable {
	/**
	 * The single store behind every accessor, the merge and the parcel code; a key that was never
	 * put is simply absent, which is what the numeric getters' -1 fallbacks detect.
	 */
	private ContentValues mParamsMapping;
	
	public static final String ORIGINAL_CLASS_PATH = "com.yandex.promolib.YPLConfiguration";
	
	/**
	 * Keys into mParamsMapping; paramsMapping exposes entries under exactly these names, so
	 * renaming one changes what readers of that set and the merge see.
	 */
	public static final String YPL_CONFIG_KEY_ADS_URL = "ads_url";
	public static final String YPL_CONFIG_KEY_CAMPAIGNS_URL_PATH = "campaigns_url_path";
	public static final String YPL_CONFIG_KEY_BANNERS_URL_PATH = "banners_url_path";
	public static final String YPL_CONFIG_KEY_REPORTS_URL_PATH = "reports_url_path";
	public static final String YPL_CONFIG_KEY_API_KEY = "api_key";
	public static final String YPL_CONFIG_KEY_UUID = "uuid";
	public static final String YPL_CONFIG_KEY_APP_ID = "app_id";
	public static final String YPL_CONFIG_KEY_DEVICE_ID = "deviceid";
	public static final String YPL_CONFIG_KEY_PLATFORM_DEVICE_ID = "platform_deviceid";
	public static final String YPL_CONFIG_KEY_APP_PLATFORM = "app_platform";
	public static final String YPL_CONFIG_KEY_KIT_VERSION = "kit_version";
	public static final String YPL_CONFIG_KEY_MANUFACTURER = "manufacturer";
	public static final String YPL_CONFIG_KEY_MODEL = "model";
	public static final String YPL_CONFIG_KEY_OS_VERSION = "os_version";
	public static final String YPL_CONFIG_KEY_SCREEN_HEIGHT = "screen_height";
	public static final String YPL_CONFIG_KEY_SCREEN_WIDTH = "screen_width";
	public static final String YPL_CONFIG_KEY_SCREEN_DPI = "screen_dpi";
	public static final String YPL_CONFIG_KEY_APP_VERSION = "app_version";
	public static final String YPL_CONFIG_KEY_APP_VERSION_NAME = "app_version_name";
	public static final String YPL_CONFIG_KEY_SCALE_FACTOR = "scalefactor";
	public static final String YPL_CONFIG_KEY_LOCALE = "locale";
	public static final String YPL_CONFIG_KEY_DEVICE_SIZE_TYPE = "device_type";
	public static final String YPL_CONFIG_KEY_PROTOCOL_VERSION = "protocol_version";
	public static final String YPL_CONFIG_KEY_LIB_VERSION = "lib_version";
	public static final String YPL_CONFIG_KEY_LIB_VERSION_NAME = "lib_version_name";
	public static final String YPL_CONFIG_KEY_APP_BUILD_NUMBER = "app_build_number";
	public static final String YPL_CONFIG_KEY_CLID = "clid";
	public static final String YPL_CONFIG_KEY_OPERATOR_ID = "operatorid";
	public static final String YPL_CONFIG_KEY_COUNTRY_CODE = "countrycode";
	public static final String YPL_CONFIG_KEY_REGION_ID = "region_id";
	public static final String YPL_CONFIG_KEY_BANNER_FADE_OUT_DELAY_MILLIS = "banner_fade_out_delay";
	
	public static final String YPL_DEFAULT_CONFIG_APP_PLATFORM = "android";
	public static final String YPL_DEFAULT_CONFIG_KIT_VERSION = "100";
	/**
	 * Evaluated once when the class loads, so the build model is held in URL form encoding, with a
	 * space turned into "+".
	 */
	public static final String YPL_DEFAULT_CONFIG_MODEL = URLEncoder.encode(Build.MODEL);
	public static final String YPL_DEFAULT_CONFIG_OS_VERSION = URLEncoder.encode(android.os.Build.VERSION.RELEASE);
	public static final String YPL_DEFAULT_CONFIG_LOCALE = "ru-RU";
	public static final String YPL_DEFAULT_PROTOCOL_VERSION = "2";
	public static final String YPL_DEFAULT_ZERO_UUID = "00000000000000000000000000000000";
	/**
	 * Used by the path getters only when the key is absent; a fresh instance stores the "v2/..."
	 * paths instead, so getCampaignsUrlPath returns "v2/campaigns" on it and this value only on a
	 * map without that key, such as one read from a parcel.
	 */
	public static final String YPL_CONFIG_DEFAULT_CAMPAIGNS_URL_PATH = "campaigns";
	public static final String YPL_CONFIG_DEFAULT_BANNERS_URL_PATH = "banner";
	public static final String YPL_CONFIG_DEFAULT_REPORTS_URL_PATH = "report";
	
	/**
	 * Rebuilds through the Parcel constructor, so the no-arg constructor's seeded defaults are not
	 * applied to the copy.
	 */
	public static final Parcelable.Creator<YPLConfiguration> CREATOR = new Parcelable.Creator<YPLConfiguration>() {
		public YPLConfiguration createFromParcel(Parcel srcObj) {
			return new YPLConfiguration(srcObj);
		}
		
		public YPLConfiguration[] newArray(int size) {
			return new YPLConfiguration[size];
		}
	};
	
	/**
	 * The map becomes whatever writeToParcel wrote, with no defaults added.
	 */
	public YPLConfiguration(Parcel srcObj) {
		readFromParcel(srcObj);
	}
	
	/**
	 * Only these six keys get values here; all other keys stay absent until a setter, loadDefault
	 * or overlapByConfig stores them.
	 */
	public YPLConfiguration() {
		mParamsMapping = new ContentValues();
		mParamsMapping.put(YPL_CONFIG_KEY_ADS_URL, "http://banners.mobile.yandex.net");
		mParamsMapping.put(YPL_CONFIG_KEY_CAMPAIGNS_URL_PATH, "v2/campaigns");
		mParamsMapping.put(YPL_CONFIG_KEY_BANNERS_URL_PATH, "v2/banner");
		mParamsMapping.put(YPL_CONFIG_KEY_REPORTS_URL_PATH, "v2/report");
		mParamsMapping.put(YPL_CONFIG_KEY_LOCALE, YPL_DEFAULT_CONFIG_LOCALE);
		// Stored as an Integer, so getAsInteger reads it back directly; it matches the getter's
		// own fallback of 300.
		mParamsMapping.put(YPL_CONFIG_KEY_BANNER_FADE_OUT_DELAY_MILLIS, 300);
	}
	
	public String getCampaignsUrlPath() {
		return StringUtils.isNullToDef(mParamsMapping.getAsString(YPL_CONFIG_KEY_CAMPAIGNS_URL_PATH), YPL_CONFIG_DEFAULT_CAMPAIGNS_URL_PATH);
	}
	
	public String getBannersUrlPath() {
		return StringUtils.isNullToDef(mParamsMapping.getAsString(YPL_CONFIG_KEY_BANNERS_URL_PATH), YPL_CONFIG_DEFAULT_BANNERS_URL_PATH);
	}
	
	public String getReportsUrlPath() {
		return StringUtils.isNullToDef(mParamsMapping.getAsString(YPL_CONFIG_KEY_REPORTS_URL_PATH), YPL_CONFIG_DEFAULT_REPORTS_URL_PATH);
	}
	
	public String getUUID() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_UUID));
	}
	
	/**
	 * Setters return this so calls can chain, e.g. new YPLConfiguration().setUUID(u).setPkg(p).
	 */
	public YPLConfiguration setUUID(String UUID) {
		mParamsMapping.put(YPL_CONFIG_KEY_UUID, StringUtils.isNullToEmpty(UUID));
		return this;
	}
	
	public String getPkg() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_APP_ID));
	}
	
	public YPLConfiguration setPkg(String pkg) {
		mParamsMapping.put(YPL_CONFIG_KEY_APP_ID, StringUtils.isNullToEmpty(pkg));
		return this;
	}
	
	public String getDeviceId() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_DEVICE_ID));
	}
	
	public YPLConfiguration setDeviceId(String deviceId) {
		mParamsMapping.put(YPL_CONFIG_KEY_DEVICE_ID, StringUtils.isNullToEmpty(deviceId));
		return this;
	}
	
	public YPLConfiguration setAdsUrl(String adsUrl) {
		mParamsMapping.put(YPL_CONFIG_KEY_ADS_URL, StringUtils.isNullToEmpty(adsUrl));
		return this;
	}
	
	public String getAdsUrl() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_ADS_URL));
	}
	
	public String getAppPlatform() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_APP_PLATFORM));
	}
	
	public YPLConfiguration setAppPlatform(String appPlatform) {
		// Unlike the other string setters, this one passes a fixed platform default to StringUtils
		// instead of using the empty-string helper.
		mParamsMapping.put(YPL_CONFIG_KEY_APP_PLATFORM, StringUtils.isNullToDef(appPlatform, YPL_DEFAULT_CONFIG_APP_PLATFORM));
		return this;
	}
	
	public String getKitVersion() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_KIT_VERSION));
	}
	
	public YPLConfiguration setKitVersion(String kitVersion) {
		mParamsMapping.put(YPL_CONFIG_KEY_KIT_VERSION, StringUtils.isNullToEmpty(kitVersion));
		return this;
	}
	
	public String getPlatformDeviceId() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_PLATFORM_DEVICE_ID));
	}
	
	public YPLConfiguration setPlatformDeviceId(String platformDeviceId) {
		mParamsMapping.put(YPL_CONFIG_KEY_PLATFORM_DEVICE_ID, StringUtils.isNullToEmpty(platformDeviceId));
		return this;
	}
	
	public String getApiKey() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_API_KEY));
	}
	
	public YPLConfiguration setApiKey(String apiKey) {
		mParamsMapping.put(YPL_CONFIG_KEY_API_KEY, StringUtils.isNullToEmpty(apiKey));
		return this;
	}
	
	public String getManufacturer() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_MANUFACTURER));
	}
	
	public YPLConfiguration setManufacturer(String manufacturer) {
		mParamsMapping.put(YPL_CONFIG_KEY_MANUFACTURER, StringUtils.isNullToEmpty(manufacturer));
		return this;
	}
	
	public String getModel() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_MODEL));
	}
	
	public YPLConfiguration setModel(String model) {
		mParamsMapping.put(YPL_CONFIG_KEY_MODEL, StringUtils.isNullToEmpty(model));
		return this;
	}
	
	public String getOsVersion() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_OS_VERSION));
	}
	
	public YPLConfiguration setOsVersion(String osVersion) {
		mParamsMapping.put(YPL_CONFIG_KEY_OS_VERSION, StringUtils.isNullToEmpty(osVersion));
		return this;
	}
	
	public int getScreenWidth() {
		Integer screenWidth = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_SCREEN_WIDTH);
		// -1 marks an absent key; because overlapByConfig skips negatives, a width of -1 set here
		// is also never copied onto another configuration.
		return (screenWidth != null) ? (int)screenWidth : -1;
	}
	
	public YPLConfiguration setScreenWidth(int screenWidth) {
		mParamsMapping.put(YPL_CONFIG_KEY_SCREEN_WIDTH, screenWidth);
		return this;
	}
	
	public int getScreenHeight() {
		Integer screenHeight = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_SCREEN_HEIGHT);
		return (screenHeight != null) ? (int)screenHeight : -1;
	}
	
	public YPLConfiguration setScreenHeight(int screenHeight) {
		mParamsMapping.put(YPL_CONFIG_KEY_SCREEN_HEIGHT, screenHeight);
		return this;
	}
	
	public int getScreenDpi() {
		Integer screenDpi = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_SCREEN_DPI);
		return (screenDpi != null) ? (int)screenDpi : -1;
	}
	
	public YPLConfiguration setScreenDpi(int screenDpi) {
		mParamsMapping.put(YPL_CONFIG_KEY_SCREEN_DPI, screenDpi);
		return this;
	}
	
	public float getScalefactor() {
		Float scalefactor = mParamsMapping.getAsFloat(YPL_CONFIG_KEY_SCALE_FACTOR);
		// getAsFloat gives null for an absent key, and -1 is returned as the "unset" marker in
		// that case.
		return (scalefactor != null) ? (float)scalefactor : -1;
	}
	
	public YPLConfiguration setScalefactor(float scalefactor) {
		mParamsMapping.put(YPL_CONFIG_KEY_SCALE_FACTOR, scalefactor);
		return this;
	}
	
	public String getLocale() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_LOCALE));
	}
	
	public YPLConfiguration setLocale(String locale) {
		// Underscores become hyphens, so "en_US" is stored as "en-US", the same hyphenated form as
		// the constructor's default locale.
		String localeToPut = StringUtils.isNullToEmpty(locale).replace("_", "-");
		mParamsMapping.put(YPL_CONFIG_KEY_LOCALE, localeToPut);
		return this;
	}
	
	public YPLConfiguration setDeviceSizeType(final ConfigUtils.DeviceSizeType deviceSizeType) {
		// deviceSizeType must not be null, since name() is called on it; a constant named FOO
		// would be stored as "foo", lowercased with the default locale.
		mParamsMapping.put(YPL_CONFIG_KEY_DEVICE_SIZE_TYPE, deviceSizeType.name().toLowerCase());
		return this;
	}
	
	public String getDeviceSizeType() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_DEVICE_SIZE_TYPE));
	}
	
	public YPLConfiguration setAppVersion(String appVersion) {
		mParamsMapping.put(YPL_CONFIG_KEY_APP_VERSION, StringUtils.isNullToEmpty(appVersion));
		return this;
	}
	
	public String getAppVersion() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_APP_VERSION));
	}
	
	public YPLConfiguration setAppVersionName(String appVersionName) {
		mParamsMapping.put(YPL_CONFIG_KEY_APP_VERSION_NAME, StringUtils.isNullToEmpty(appVersionName));
		return this;
	}
	
	public String getAppVersionName() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_APP_VERSION_NAME));
	}
	
	public String getProtocolVersion() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_PROTOCOL_VERSION));
	}
	
	public YPLConfiguration setProtocolVersion(String protocolVersion) {
		// An argument passed as null is handed to StringUtils together with the protocol default
		// "2".
		mParamsMapping.put(YPL_CONFIG_KEY_PROTOCOL_VERSION, StringUtils.isNullToDef(protocolVersion, YPL_DEFAULT_PROTOCOL_VERSION));
		return this;
	}
	
	public String getLibVersion() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_LIB_VERSION));
	}
	
	public YPLConfiguration setLibVersion(String libVersion) {
		mParamsMapping.put(YPL_CONFIG_KEY_LIB_VERSION, StringUtils.isNullToEmpty(libVersion));
		return this;
	}
	
	public String getLibVersionName() {
		return StringUtils.isNullToEmpty(mParamsMapping.getAsString(YPL_CONFIG_KEY_LIB_VERSION_NAME));
	}
	
	public YPLConfiguration setLibVersionName(String libVersionName) {
		mParamsMapping.put(YPL_CONFIG_KEY_LIB_VERSION_NAME, StringUtils.isNullToEmpty(libVersionName));
		return this;
	}
	
	public long getAppBuildNumber() {
		Long appBuildNumber = mParamsMapping.getAsLong(YPL_CONFIG_KEY_APP_BUILD_NUMBER);
		// Long keys use getAsLong; an absent key returns -1 just like the int getters, and the
		// merge skips it the same way.
		return (appBuildNumber != null) ? (long)appBuildNumber : -1;
	}
	
	public YPLConfiguration setAppBuildNumber(long appBuildNumber) {
		mParamsMapping.put(YPL_CONFIG_KEY_APP_BUILD_NUMBER, appBuildNumber);
		return this;
	}
	
	public long getClid() {
		Long clid = mParamsMapping.getAsLong(YPL_CONFIG_KEY_CLID);
		return (clid != null) ? (long)clid : -1;
	}
	
	public YPLConfiguration setClid(long clid) {
		mParamsMapping.put(YPL_CONFIG_KEY_CLID, clid);
		return this;
	}
	
	public int getOperatorID() {
		Integer operatorID = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_OPERATOR_ID);
		return (operatorID != null) ? (int)operatorID : -1;
	}
	
	public YPLConfiguration setOperatorID(int operatorID) {
		mParamsMapping.put(YPL_CONFIG_KEY_OPERATOR_ID, operatorID);
		return this;
	}
	
	public int getCountryCode() {
		Integer countryCode = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_COUNTRY_CODE);
		return (countryCode != null) ? (int)countryCode : -1;
	}
	
	public YPLConfiguration setCountryCode(int countryCode) {
		mParamsMapping.put(YPL_CONFIG_KEY_COUNTRY_CODE, countryCode);
		return this;
	}
	
	public int getRegionID() {
		Integer regionID = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_REGION_ID);
		return (regionID != null) ? (int)regionID : -1;
	}
	
	public YPLConfiguration setRegionID(int regionID) {
		mParamsMapping.put(YPL_CONFIG_KEY_REGION_ID, regionID);
		return this;
	}
	
	public int getBannerFadeOutDelayMillis() {
		Integer fadeDelay = mParamsMapping.getAsInteger(YPL_CONFIG_KEY_BANNER_FADE_OUT_DELAY_MILLIS);
		// Falls back to the same 300 the constructor stores, so the delay is 300 whether the key
		// was seeded or lost.
		return (fadeDelay != null) ? (int)fadeDelay : 300;
	}
	
	public YPLConfiguration setBannerFadeOutDelayMillis(int fadeOutDelayMillis) {
		mParamsMapping.put(YPL_CONFIG_KEY_BANNER_FADE_OUT_DELAY_MILLIS, fadeOutDelayMillis);
		return this;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel srcObj) {
		// Replaces the whole map in one read; it must mirror writeToParcel, which writes the map
		// as a single Parcelable.
		mParamsMapping = srcObj.readParcelable(ContentValues.class.getClass().getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel destObj, int flags) {
		// The entire configuration is one Parcelable entry; readFromParcel reads it back in the
		// same single step.
		destObj.writeParcelable(mParamsMapping, flags & 0);
	}
	
	public Set<Map.Entry<String, Object>> paramsMapping() {
		// Wrapping the entry set stops callers from adding or removing entries through it;
		// overlapByConfig iterates this set on the other instance.
		return Collections.unmodifiableSet(mParamsMapping.valueSet());
	}
	
	public YPLConfiguration loadDefault(Context ctx) {
		// ConfigUtils fills this same instance from the context, and returning this lets the call
		// chain with setters.
		ConfigUtils.loadYPLConfig(this, ctx);
		return this;
	}
	
	// Copies non-empty, non-negative values of the given configuration over this one
	void overlapByConfig(YPLConfiguration cfg) {
		// Example: if cfg holds screen_width 1080 and clid -1, screen_width becomes 1080 here
		// while clid keeps this config's value; keys absent in cfg are left untouched.
		for(Map.Entry<String, Object> entry : cfg.paramsMapping()) {
			Object valueObj = entry.getValue();
			if(valueObj != null) {
				if(valueObj instanceof String) {
					if((!StringUtils.isNullOrEmpty((String)valueObj))) {
						mParamsMapping.put(entry.getKey(), (String)entry.getValue());
					}
				} else if(valueObj instanceof Integer) {
					// Zero counts as set and is copied; only negative ints are treated as unset.
					if((int)valueObj >= 0) {
						mParamsMapping.put(entry.getKey(), (int)entry.getValue());
					}
				} else if(valueObj instanceof Long) {
					if((long)valueObj >= 0) {
						mParamsMapping.put(entry.getKey(), (long)entry.getValue());
					}
				} else if(valueObj instanceof Float) {
					// Written as !(x < 0), so NaN passes too, because NaN < 0 is false.
					if(!((float)valueObj < 0))
						mParamsMapping.put(entry.getKey(), (float)entry.getValue());
				} else {
					// Any other type, such as a Double or Boolean, is stored as its toString text,
					// so its type in this map becomes String.
					if(!StringUtils.isNullOrEmpty(valueObj.toString())) {
						mParamsMapping.put(entry.getKey(), entry.getValue().toString());
					}
				}
			}
		}
	}
}
