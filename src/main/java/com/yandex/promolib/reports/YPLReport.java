package com.yandex.promolib.reports;

/**
 * YPL broadcast reports class
 *
 */
public class YPLReport {

    /** Report Database action code */
    public static final int YPL_REPORT_ACTION_DB = 0x01;

    /** Report Send immediately action code */
    public static final int YPL_REPORT_ACTION_SEND = 0x02;

    /** Report Send All action code */
    public static final int YPL_REPORT_ACTION_SEND_ALL = 0x04;

    /** Type for Close action */
    public static final String YPL_REPORT_TYPE_CLOSE = "CLOSE";

    /** Type for Click action */
    public static final String YPL_REPORT_TYPE_CLICK = "CLICK";

    /** Type for Unknown action */
    public static final String YPL_REPORT_TYPE_NONE = "NONE";

    /** Report extra key - Start time */
    public static final String YPL_REPORT_EXTRA_KEY_START_TIME = "REPORT_START_TIME";

    /** Report extra key - End time */
    public static final String YPL_REPORT_EXTRA_KEY_FINISH_TIME = "REPORT_FINISH_TIME";

    /** Report extra key - Action flags */
    public static final String YPL_REPORT_EXTRA_KEY_ACTION = "REPORT_ACTION";

    /** Report extra key - Report URL */
    public static final String YPL_REPORT_EXTRA_KEY_REPORT_URL = "REPORT_URL";

    /** Report extra key - Report package name */
    public static final String YPL_REPORT_EXTRA_KEY_PKG = "REPORT_PKG";

    /** Report extra key - Report type */
    public static final String YPL_REPORT_EXTRA_KEY_TYPE = "REPORT_TYPE";

    /** Report extra key - Ad's campaign ID */
    public static final String YPL_REPORT_EXTRA_KEY_CAMPAIGN_ID = "REPORT_CAMPAIGN_ID";

    /** Report extra key - Ad's campaign exposure count */
    public static final String YPL_REPORT_EXTRA_KEY_EXPOSURE_NUM = "REPORT_EXPOSURE_NUM";

    /** Debug tag. */
    private static final String TAG = YPLReport.class.getSimpleName();

    /**
     * Stays -1 until setDatabaseID assigns a row ID.
     */
    private long mDatabaseID = -1;

    private String mCampaignID = "";

    /**
     * Starts at -1, which is distinct from a real count of zero.
     */
    private int mCampaignExposures = -1;

    /**
     * Reports without a set type carry YPL_REPORT_TYPE_NONE.
     */
    private String mType = YPL_REPORT_TYPE_NONE;

    private String mPkg = "";

    /**
     * Start and finish times stay 0 until set. No unit is enforced here.
     */
    private long mStartTime = 0;

    private long mFinishTime = 0;

    /**
     * Used as the report URL whenever setUrl is never called.
     */
    private String mUrl = "http://banners.promo.example";

    /**
     * Public default constructor.
     */
    public YPLReport() {
        // Action codes are separate bits (0x01, 0x02, 0x04), so they can be OR'ed, e.g. DB | SEND
        // = 0x03.
        super();
    }

    public long getDatabaseID() {
        return mDatabaseID;
    }

    public void setDatabaseID(long databaseID) {
        this.mDatabaseID = databaseID;
    }

    public String getCampaignID() {
        return mCampaignID;
    }

    /**
     * Setters store values as given. A null is not replaced by the field default.
     */
    public void setCampaignID(String campaignID) {
        this.mCampaignID = campaignID;
    }

    public int getCampaignExposures() {
        return mCampaignExposures;
    }

    public void setCampaignExposures(int campaignExposures) {
        this.mCampaignExposures = campaignExposures;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getPkg() {
        return mPkg;
    }

    public void setPkg(String pkg) {
        this.mPkg = pkg;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getFinishTime() {
        return mFinishTime;
    }

    public void setFinishTime(long finishTime) {
        this.mFinishTime = finishTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

}
