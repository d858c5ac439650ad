/*
 * Holds the state of a parking payment as decoded from JSON by Gson. Each field carries a
 * @SerializedName that maps a snake_case key onto it. Fields missing from the payload keep their
 * Java defaults: null for references and 0 for the two second counters. The class implements
 * Serializable with a fixed serialVersionUID, so instances can go through Java serialization while
 * the field layout stays compatible.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentStatusEntity implements Serializable {
    /**
     * Pinned so that serialized instances still match after recompilation; removing or retyping
     * fields can still make older serialized data unreadable.
     */
    private static final long serialVersionUID = -6766253305291821100L;

    @SerializedName("status")
    private String mStatus;
    @SerializedName("service_order_id")
    private String mServiceOrderId;
    @SerializedName("trust_payment_id")
    private String mTrustPaymentId;
    @SerializedName("paid")
    private String mPaid;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("registration_plate")
    private String mRegistrationPlate;
    @SerializedName("seconds_spent")
    private long mSecondsSpent;
    @SerializedName("seconds_left")
    private long mSecondsLeft;
    @SerializedName("parking_id")
    private String mParkingId;
    @SerializedName("parking_name")
    private String mParkingName;
    @SerializedName("ready_to_pay")
    private Integer mIsReadyToPay;

    @SerializedName("business_oid")
    private String mBusinessOid;
    @SerializedName("refund_reason")
    private String mRefundReason;

    public String getStatus() {
        return mStatus;
    }

    public String getTrustPaymentId() {
        return mTrustPaymentId;
    }

    public String getPaid() {
        return mPaid;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getServiceOrderId() {
        return mServiceOrderId;
    }

    public long getSecondsSpent() {
        return mSecondsSpent;
    }

    public long getSecondsLeft() {
        return mSecondsLeft;
    }

    public String getParkingId() {
        return mParkingId;
    }

    public String getParkingName() {
        return mParkingName;
    }

    /**
     * True only when the flag is exactly 1. Null, 0 or any other number yields false, and the null
     * check comes first so unboxing never throws; the boxed result is never null.
     */
    public Boolean isReadyToPay() {
        return mIsReadyToPay != null && mIsReadyToPay == 1;
    }

    public String getRegistrationPlate() {
        return mRegistrationPlate;
    }

    public String getBusinessOid() {
        return mBusinessOid;
    }

    /**
     * Business OID and refund reason are the only fields with setters; every other field changes
     * only through deserialization.
     */
    public void setBusinessOid(String businessOid) {
        mBusinessOid = businessOid;
    }

    public String getRefundReason() {
        return mRefundReason;
    }

    public void setRefundReason(String refundReason) {
        mRefundReason = refundReason;
    }

    @Override
    public String toString() {
        return "PaymentStatusEntity{" +
                "mStatus='" + mStatus + '\'' +
                ", mServiceOrderId='" + mServiceOrderId + '\'' +
                ", mTrustPaymentId='" + mTrustPaymentId + '\'' +
                ", mPaid='" + mPaid + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mSecondsLeft='" + mSecondsLeft + '\'' +
                ", mSecondsSpent='" + mSecondsSpent + '\'' +
                ", mRegistrationPlate='" + mRegistrationPlate + '\'' +
                ", mIsReadyToPay='" + mIsReadyToPay + '\'' +
                ", mParkingId='" + mParkingId + '\'' +
                ", mParkingName='" + mParkingName + '\'' +
                ", mBusinessOid'" + mBusinessOid + '\'' +
                ", mRefundReason'" + mRefundReason + '\'' +
                '}';
    }
}
