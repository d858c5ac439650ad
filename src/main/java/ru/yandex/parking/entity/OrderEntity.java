/*
 * Describes an order to create: a service token, product id, payment method, service order id and
 * a nested OrderDescription, each mapped to a JSON key by Gson. OrderDescription holds the parking
 * and business ids, start time, duration, user ticket, licence plate, phones, a no-charge flag and
 * the city. Both classes are Serializable, so a filled order can be passed whole through Java
 * serialization.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderEntity implements Serializable {

    @SerializedName("service_token")
    private String mServiceToken;

    @SerializedName("service_product_id")
    private String mProductId;
    @SerializedName("service_descr")
    private OrderDescription mDescription;
    @SerializedName("payment_method")
    private String mPaymentMethod;
    /**
     * A service order id also appears inside OrderDescription under the same key. The two setters
     * are independent, and nothing keeps the two values in step.
     */
    @SerializedName("service_order_id")
    private String mServiceOrderId;

    public String getServiceToken() {
        return mServiceToken;
    }

    public void setServiceToken(final String serviceToken) {
        mServiceToken = serviceToken;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(final String productId) {
        mProductId = productId;
    }

    public OrderDescription getDescription() {
        return mDescription;
    }

    public void setDescription(final OrderDescription description) {
        mDescription = description;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(final String method) {
        mPaymentMethod = method;
    }

    public String getServiceOrderId() {
        return mServiceOrderId;
    }

    public void setServiceOrderId(final String orderId) {
        mServiceOrderId = orderId;
    }

    /**
     * Serialized as the nested service_descr object.
     */
    public static class OrderDescription implements Serializable {

        @SerializedName("parking_id")
        private String mParkingId;
        @SerializedName("business_oid")
        private String mBusinessOid;
        /**
         * Start time and duration are plain longs, sent as given under start_ts and duration;
         * nothing here converts or checks them.
         */
        @SerializedName("start_ts")
        private long mStartTime;
        @SerializedName("duration")
        private long mDuration;
        @SerializedName("user_ticket")
        private String mUserTicket;
        @SerializedName("registration_plate")
        private String mLicensePlate;
        @SerializedName("service_order_id")
        private String mServiceOrderId;
        /**
         * An array, because the phones key carries a list, even though setPhone fills only one
         * entry.
         */
        @SerializedName("phones")
        private String[] mPhones;
        /**
         * no_charge is a String, not a boolean, and is sent exactly as set.
         */
        @SerializedName("no_charge")
        private String mNoCharge;
        @SerializedName("city")
        private String mCity;

        public String getParkingId() {
            return mParkingId;
        }

        public void setParkingId(final String parkingId) {
            mParkingId = parkingId;
        }

        public String getBusinessOid() {
            return mBusinessOid;
        }

        public void setBusinessOid(String mBusinessOid) {
            this.mBusinessOid = mBusinessOid;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public void setStartTime(final long time) {
            mStartTime = time;
        }

        public long getDuration() {
            return mDuration;
        }

        public void setDuration(final long duration) {
            mDuration = duration;
        }

        public String getUserTicket() {
            return mUserTicket;
        }

        public void setUserTicket(final String ticket) {
            mUserTicket = ticket;
        }

        public String getLicensePlate() {
            return mLicensePlate;
        }

        public void setLicensePlate(final String plate) {
            mLicensePlate = plate;
        }

        public String getServiceOrderId() {
            return mServiceOrderId;
        }

        public void setServiceOrderId(final String orderId) {
            mServiceOrderId = orderId;
        }

        /**
         * Returns the internal array itself, so changes the caller makes to it show up in the
         * order.
         */
        public String[] getPhones() {
            return mPhones;
        }

        /**
         * Replaces any earlier phones with a one-element array holding this phone. Calling it
         * twice keeps only the last phone.
         */
        public void setPhone(final String phone) {
            mPhones = new String[1];
            mPhones[0] = phone;
        }

        public String getNoCharge() { return mNoCharge; }

        public void setNoCharge(String noCharge) {
            this.mNoCharge = noCharge;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(final String city) {
            mCity = city;
        }
    }
}
