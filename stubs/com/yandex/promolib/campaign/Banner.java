/* Stand-in for the banner library's banner: the fields the banner server sent (see XmlUtils) and
   the campaign data added on the way, kept in a Bundle so it can travel in a result. */
package com.yandex.promolib.campaign;

import android.os.Bundle;

public class Banner {
    private final Bundle mData;

    public Banner() {
        this(new Bundle());
    }

    public Banner(Bundle data) {
        mData = data;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mData.getString("title");
    }

    public String getText() {
        return mData.getString("text");
    }

    /** Where a tap on the banner leads; may be null. */
    public String getUrl() {
        return mData.getString("url");
    }

    public String getIconUrl() {
        return mData.getString("icon");
    }

    public String getImageUrl() {
        return mData.getString("image");
    }

    public String getImageFile() {
        return mData.getString("image_file");
    }

    public void setImageFile(String imageFile) {
        mData.putString("image_file", imageFile);
    }

    public String getCampaignID() {
        return mData.getString("campaign_id");
    }

    public void setCampaignID(String campaignID) {
        mData.putString("campaign_id", campaignID);
    }

    public String getCampaignReportUrl() {
        return mData.getString("campaign_report_url");
    }

    public void setCampaignReportUrl(String url) {
        mData.putString("campaign_report_url", url);
    }

    public int getCampaignExposures() {
        return mData.getInt("campaign_exposures");
    }

    public void setCampaignExposures(int exposures) {
        mData.putInt("campaign_exposures", exposures);
    }
}
