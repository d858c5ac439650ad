/*
 * Holds order information as parsed by Gson: service order id, final price and currency as
 * Strings, an auth type, and a nested ServiceInfo with the available places and a start time. The
 * is* methods compare the auth type, ignoring case, with the AUTH_TYPE_ constants.
 * getClippedFinalPrice turns the price string into a rounded whole number.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class OrderInfoEntity {

    /**
     * Known auth_type values. AUTH_TYPE_NONE has no is* method, so for a NONE order all four
     * checks return false.
     */
    public static final String AUTH_TYPE_SMS = "SMS";
    public static final String AUTH_TYPE_OAUTH = "OAUTH";
    public static final String AUTH_TYPE_TOKEN = "TOKEN";
    public static final String AUTH_TYPE_CVN = "CVN";
    public static final String AUTH_TYPE_NONE = "NONE";

    @SerializedName("service_order_id")
    private String mServiceOrderId;

    @SerializedName("final_price")
    private String mFinalPrice;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("auth_type")
    private String mAuthType;

    @SerializedName("service_info")
    private ServiceInfo mServiceInfo;

    public String getServiceOrderId() {
        return mServiceOrderId;
    }

    public void setServiceOrderId(final String id) {
        mServiceOrderId = id;
    }

    public String getFinalPrice() {
        return mFinalPrice;
    }

    public void setFinalPrice(final String finalPrice) {
        mFinalPrice = finalPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(final String currency) {
        mCurrency = currency;
    }

    public String getAuthType() {
        return mAuthType;
    }

    public void setAuthType(final String authType) {
        mAuthType = authType;
    }

    public ServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    public void setServiceInfo(final ServiceInfo info) {
        mServiceInfo = info;
    }

    /**
     * Each is* check calls equalsIgnoreCase on mAuthType, so auth_type must be set or a
     * NullPointerException is thrown; "sms" and "SMS" both match.
     */
    public boolean isSms() {
        return mAuthType.equalsIgnoreCase(AUTH_TYPE_SMS);
    }

    public boolean isAuth() {
        return mAuthType.equalsIgnoreCase(AUTH_TYPE_OAUTH);
    }

    public boolean isAuthToken() {
        return mAuthType.equalsIgnoreCase(AUTH_TYPE_TOKEN);
    }

    public boolean isCvn() {
        return mAuthType.equalsIgnoreCase(AUTH_TYPE_CVN);
    }

    public String getClippedFinalPrice() {
        // Parses the price as a float and rounds half up to an int: "149.5" gives "150" and
        // "149.4" gives "149". A null or non-numeric price throws.
        float value = Float.valueOf(mFinalPrice);
        return String.valueOf(Math.round(value));
    }

    @Override
    public String toString() {
        return "OrderInfoEntity [mServiceOrderId=" + mServiceOrderId + ", mFinalPrice="
                + mFinalPrice + ", mCurrency=" + mCurrency + ", mAuthType=" + mAuthType
                + ", mServiceInfo=" + mServiceInfo + "]";
    }

    public static class ServiceInfo {

        @SerializedName("available_places")
        private int mAvailablePlaces;
        /**
         * start_ts is read here as a double, while OrderEntity sends start_ts as a long.
         */
        @SerializedName("start_ts")
        private double mStartTime;

        public int getAvailablePlaces() {
            return mAvailablePlaces;
        }

        public void setAvailablePlaces(final int places) {
            mAvailablePlaces = places;
        }

        public double getStartTime() {
            return mStartTime;
        }

        public void setStartTime(double mStartTime) {
            this.mStartTime = mStartTime;
        }
    }
}
