/*
 * Compile-time constants: a release flag held as text, a default campaigns host with campaign,
 * banner and report paths, and a debug switch.
 */
package com.yandex.promolib;

public class Preprocess {
    /**
     * Compared as text with "false" when the startup log line is built; any other value omits the
     * development status.
     */
    public static final String RELEASE_BRANCH = "true";

    public static final String DEFAULT_CAMPAIGNS_HOST = "http://banners.mobile.example";
    public static final String DEFAULT_CAMPAIGNS_URL_PATH = "v2/campaigns";
    public static final String DEFAULT_BANNERS_URL_PATH = "v2/banner";

    public static final String DEFAULT_REPORTS_URL_PATH = "v2/report";

    public static final boolean DEBUG = false;
}
