/*
 * Holds the two host strings the campaign code uses, one for banners and one for reports, and
 * carries them across Android Parcels. Both fields start with the same default and can be
 * overwritten one by one, or only when a non-null value is given. Parceling writes and reads the
 * banner host first, then the report host.
 */
package com.yandex.promolib.campaign;

import android.os.Parcel;
import android.os.Parcelable;

public class Hosts implements Parcelable {

    private String mBannerHost = "http://banners.promo.example";

    private String mReportHost = "http://banners.promo.example";

    public Hosts() {

    }

    public Hosts(final Parcel srcObj) {
        readFromParcel(srcObj);
    }

    public void setBannerHost(final String host) {
        mBannerHost = host;
    }

    /**
     * A null argument keeps the current value, so a partly filled source can override only the
     * hosts it actually has.
     */
    public void setIfNotNullBannerHost(final String host) {
        if (host != null)
            mBannerHost = host;
    }

    public String getBannerHost() {
        return mBannerHost;
    }

    public void setReportHost(final String host) {
        mReportHost = host;
    }

    public void setIfNotNullReportHost(final String host) {
        if (host != null)
            mReportHost = host;
    }

    public String getReportHost() {
        return mReportHost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order that writeToParcel writes; swapping the two reads would silently
     * exchange the banner and report hosts.
     */
    public void readFromParcel(final Parcel srcObj) {
        mBannerHost = srcObj.readString();
        mReportHost = srcObj.readString();
    }

    @Override
    public void writeToParcel(final Parcel destObj, final int flags) {
        destObj.writeString(mBannerHost);
        destObj.writeString(mReportHost);
    }

    /**
     * Used by Android to rebuild a Hosts from a Parcel through the Parcel constructor, which
     * delegates to readFromParcel.
     */
    public static final Parcelable.Creator<Hosts> CREATOR = new Parcelable.Creator<Hosts>() {
        @Override
        public Hosts createFromParcel(final Parcel srcObj) {
            return new Hosts(srcObj);
        }

        @Override
        public Hosts[] newArray(final int size) {
            return new Hosts[size];
        }
    };
}
