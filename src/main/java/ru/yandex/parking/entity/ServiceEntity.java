/*
 * Describes a parking service order in Gson form: a service token and a product ID, plus a nested
 * ServiceDescription with start time, duration, parking ID, plate, user ticket and phone numbers.
 * Every field has a setter, so the same object can be filled from JSON or assembled by hand before
 * encoding.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class ServiceEntity {

    @SerializedName("service_token")
    private String mServiceToken;
    @SerializedName("service_product_id")
    private String mProductId;
    @SerializedName("service_descr")
    private ServiceDescription mDescription;

    public String getServiceToken() {
        return mServiceToken;
    }

    public void setServiceToken(String serviceToken) {
        mServiceToken = serviceToken;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public ServiceDescription getDescription() {
        return mDescription;
    }

    public void setDescription(ServiceDescription description) {
        mDescription = description;
    }

    /**
     * Nested under the service_descr key, and each of its fields maps to its own snake_case key.
     */
    public static class ServiceDescription {

        @SerializedName("start_ts")
        private double mStartTime;
        /**
         * Boxed, so an absent duration key stays null instead of 0 inside the object.
         */
        @SerializedName("duration")
        private Long mDuration;
        @SerializedName("parking_id")
        private String mParkingId;
        @SerializedName("registration_plate")
        private String mPlateNumber;
        @SerializedName("user_ticket")
        private String mUserTicket;
        @SerializedName("phones")
        private String[] mPhones;

        public double getStartTime() {
            return mStartTime;
        }

        public void setStartTime(double unixtime) {
            mStartTime = unixtime;
        }

        /**
         * Maps a null duration to 0L, which avoids the NullPointerException that direct unboxing
         * would throw.
         */
        public long getDuration() {
            return mDuration == null ? 0L : mDuration;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        public String getParkingId() {
            return mParkingId;
        }

        public void setParkingId(String parkingId) {
            mParkingId = parkingId;
        }

        public String getPlateNumber() {
            return mPlateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            mPlateNumber = plateNumber;
        }

        public String getUserTicket() {
            return mUserTicket;
        }

        public void setUserTicket(String ticket) {
            mUserTicket = ticket;
        }

        public String[] getPhones() {
            return mPhones;
        }

        /**
         * Replaces the whole array with a one-element array, so each call discards any numbers set
         * before; this method cannot set several at once.
         */
        public void setPhone(String phone) {
            mPhones = new String[] {phone};
        }

    }

}
