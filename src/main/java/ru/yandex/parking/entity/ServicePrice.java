/*
 * Price quote decoded with Gson. It holds a total price and a currency as strings, a nested
 * ServiceInfo with timing, free places, balance and parking name, and a list of per-method prices
 * under the prices key. Setters allow every field to be replaced after decoding.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicePrice {

    @SerializedName("price")
    private String mPrice;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("service_info")
    private ServiceInfo mServiceInfo;
    /**
     * The elements are PaymentEntity objects from the same package; the list is null when the
     * prices key is absent.
     */
    @SerializedName("prices")
    private List<PaymentEntity> mPriceMethods;

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public ServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    public void setServiceInfo(ServiceInfo info) {
        mServiceInfo = info;
    }

    public List<PaymentEntity> getPriceMethods() {
        return mPriceMethods;
    }

    public void setPriceMethods(List<PaymentEntity> methods) {
        mPriceMethods = methods;
    }

    /**
     * Nested object under service_info. Its numeric fields are primitives, so missing keys read as
     * 0.
     */
    public static class ServiceInfo {

        /**
         * The start time is a double while the duration is a long; no unit conversion happens in
         * this class.
         */
        @SerializedName("start_ts")
        private double mStartTime;
        @SerializedName("duration")
        private long mDurationTime;

        /**
         * A value of 0 can mean no free places or a missing key, and the two cannot be told apart
         * here.
         */
        @SerializedName("available_places")
        private int mAvailablePlaces;

        /**
         * The balance is kept as text, unlike the numeric fields beside it.
         */
        @SerializedName("balance")
        private String mBalance;

        @SerializedName("parking_name")
        private String mParkingName;

        public double getStartTime() {
            return mStartTime;
        }

        public void setStartTime(double time) {
            mStartTime = time;
        }

        public long getDurationTime() {
            return mDurationTime;
        }

        public void setDurationTime(long time) {
            mDurationTime = time;
        }

        public int getAvailablePlaces() {
            return mAvailablePlaces;
        }

        public void setAvailablePlaces(int places) {
            mAvailablePlaces = places;
        }

        public String getBalance() {
            return mBalance;
        }

        public void setBalance(String balance) {
            mBalance = balance;
        }

        public String getParkingName() {
            return mParkingName;
        }

        public void setParkingName(String name) {
            mParkingName = name;
        }

    }

}
