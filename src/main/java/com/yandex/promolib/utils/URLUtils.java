/*
 * Builds the GET URLs the library sends to its server: the startup URL, banner URLs and report
 * URLs. Each starts from a format template that yields host/path? and, for banners and reports,
 * campaign_id=<id>&. Then key=value pairs joined with "&" are appended, and the values go in
 * exactly as returned by toString. The forbidden-key list is static and filled once at class load.
 */
package com.yandex.promolib.utils;

import com.yandex.promolib.YPLConfiguration;
import com.yandex.promolib.campaign.Campaign;
import com.yandex.promolib.reports.YPLReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The utilities for forming a URL needs for work with server-side.
 */
public final class URLUtils {

	/**
	 * Default substrings used like format strings.
	 */
	public static final String YPL_DEFAULT_ADS_URL = "%s/%s?";
    /**
     * Arguments are host, path and campaign id. Because the result ends with "&", further pairs
     * can be appended directly.
     */
    public static final String YPL_DEFAULT_GET_BANNER_HOST = "%s/%s?campaign_id=%s&";
    public static final String YPL_DEFAULT_REPORT_HOST = "%s/%s?campaign_id=%s&";

	/**
	 * Keys of the parameters passed into the reports.
	 */
	public static final String YPL_URL_KEY_REACTION = "reaction";
	public static final String YPL_URL_KEY_REACTION_TIME = "reaction_time";
	public static final String YPL_URL_KEY_EXPOSURE_NUM = "exposure_num";

	/**
	 * Default separating substrings.
	 */
	public static final String DEFAULT_PARAM_URL_SEPARATOR = "&";
	public static final String DEFAULT_KEY_VALUE_URL_SEPARATOR = "=";

	private static final String TAG = URLUtils.class.getSimpleName();
	/**
	 * Keys the library sets itself; makeStartUpURL skips them when copying configuration
	 * parameters into the query.
	 */
	private static List<String> forbiddenOwnStartupParams = new ArrayList<String>();

	static {
		forbiddenOwnStartupParams.add("ads_url");
		forbiddenOwnStartupParams.add("campaigns_url_path");
		forbiddenOwnStartupParams.add("banners_url_path");
		forbiddenOwnStartupParams.add("reports_url_path");
		forbiddenOwnStartupParams.add("api_key");
		forbiddenOwnStartupParams.add("platform_deviceid");
		forbiddenOwnStartupParams.add("protocol_version");
		forbiddenOwnStartupParams.add("deviceid");
	}

	private URLUtils() {
		// noop
	}

	/**
	 * Uses the built-in host unless cfg.getAdsUrl() is non-empty. Example: ads URL "h", path "c"
	 * and params {lang=ru, api_key=1, x=null} give "h/c?lang=ru".
	 */
	public static final String makeStartUpURL(YPLConfiguration cfg) {

	    StringBuilder adsUrl = new StringBuilder(String.format(Locale.US,YPL_DEFAULT_ADS_URL, "http://banners.promo.example", cfg.getCampaignsUrlPath() ));

	    if (!StringUtils.isNullOrEmpty(cfg.getAdsUrl())) {
	    	adsUrl = new StringBuilder(String.format(Locale.US,YPL_DEFAULT_ADS_URL, cfg.getAdsUrl(),cfg.getCampaignsUrlPath()));
	    }

        // Pairs appear in the iteration order of cfg.paramsMapping().
        for (Map.Entry<String, Object> entry : cfg.paramsMapping()) {
        	if (forbiddenOwnStartupParams.contains(entry.getKey())) {
        		// parameters owned by the library itself are not passed through
        		continue;
        	}
            // A null value drops the whole pair, key included.
            if (entry.getValue() == null) {
                continue;
            }

        	adsUrl.append(entry.getKey()).append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(entry.getValue().toString()).append(DEFAULT_PARAM_URL_SEPARATOR);
        }
        // Only the trailing "&" is removed. With no pairs appended, the URL ends with the
        // template's "?".
        if (adsUrl.toString().endsWith(DEFAULT_PARAM_URL_SEPARATOR)) {
        	adsUrl.delete(adsUrl.length()-DEFAULT_PARAM_URL_SEPARATOR.length(), adsUrl.length());
        }

		return adsUrl.toString();
	}

	/**
	 * Example: banner host "h", path "b", id "7", uuid "u", package "p" give
	 * "h/b?campaign_id=7&uuid=u&app_id=p". The uuid pair is omitted when it is null or empty, and
	 * app_id is always last with no trailing "&".
	 */
	public static String makeBannerURL(YPLConfiguration cfg, Campaign campaign) {
		// campaign id
		StringBuilder result = new StringBuilder();

        String urlPrefix = String.format(Locale.US,YPL_DEFAULT_GET_BANNER_HOST, campaign.getHosts().getBannerHost(), cfg.getBannersUrlPath(), campaign.getID());
        result.append(urlPrefix);

		// uuid
		if (!StringUtils.isNullOrEmpty(cfg.getUUID())) {
			result.append("uuid").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(cfg.getUUID()).append(DEFAULT_PARAM_URL_SEPARATOR);
		}

		// app id
		result.append("app_id").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(cfg.getPkg());

		return result.toString();
	}

    /**
     * Same shape as the overload above, but with the fixed path "banner" and caller-supplied
     * values.
     */
    public static String makeBannerURL(String ID, String appID, String UUID, String host) {
        // campaign id
        StringBuilder result = new StringBuilder();

        String urlPrefix = String.format(Locale.US,YPL_DEFAULT_GET_BANNER_HOST, host, "banner", ID);
        result.append(urlPrefix);

        // uuid
        if (!StringUtils.isNullOrEmpty(UUID)) {
            result.append("uuid").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(UUID).append(DEFAULT_PARAM_URL_SEPARATOR);
        }

        // app id
        result.append("app_id").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(appID);

        return result.toString();
    }

	/**
	 * Pairs follow in this order: optional uuid, reaction, reaction_time, exposure_num, and app_id
	 * last.
	 */
	public static String makeReportURL(YPLConfiguration cfg, YPLReport report) {
		// campaign id
		StringBuilder result = new StringBuilder();

        String urlPrefix = String.format(Locale.US,YPL_DEFAULT_GET_BANNER_HOST, report.getUrl(), cfg.getReportsUrlPath(), report.getCampaignID());
        result.append(urlPrefix);

		// uuid
		if (!StringUtils.isNullOrEmpty(cfg.getUUID())) {
			result.append("uuid").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(cfg.getUUID()).append(DEFAULT_PARAM_URL_SEPARATOR);
		}

		// reactions
		result.append(YPL_URL_KEY_REACTION).append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(report.getType().toLowerCase(Locale.US)).append(DEFAULT_PARAM_URL_SEPARATOR);

		// reaction_time
		long reactionTimeSec = Math.max((report.getFinishTime() - report.getStartTime())/1000, 0);
		result.append(YPL_URL_KEY_REACTION_TIME).append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(reactionTimeSec).append(DEFAULT_PARAM_URL_SEPARATOR);

		// exposure_num
		result.append(YPL_URL_KEY_EXPOSURE_NUM).append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(report.getCampaignExposures()).append(DEFAULT_PARAM_URL_SEPARATOR);

		// app id
		result.append("app_id").append(DEFAULT_KEY_VALUE_URL_SEPARATOR).append(report.getPkg());

		return result.toString();
	}
}
