/*
 * Result of a refund mapped by Gson: a status string plus the changed amount and its currency, all
 * as text. It is Serializable with a fixed version ID.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefundEntity implements Serializable {
    private static final long serialVersionUID = 5414467626535506038L;
    /**
     * Holds the literal "success" for comparison against getStatus(); the class itself never
     * performs that check.
     */
    public static final String STATUS_SUCCESS = "success";

    @SerializedName("status")
    private String mStatus;

    @SerializedName("delta_amount")
    private String mDeltaAmount;

    @SerializedName("currency")
    private String mCurrency;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getDeltaAmount() {
        return mDeltaAmount;
    }

    public void setDeltaAmount(String deltaAmount) {
        mDeltaAmount = deltaAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }
}
