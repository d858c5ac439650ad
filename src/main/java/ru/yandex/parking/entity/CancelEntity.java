/*
 * Carries the service token, order id and preserve-funds flag for cancelling an order, serialized
 * by Gson under the keys service_token, service_order_id and preserve_funds.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class CancelEntity {

    /**
     * Values for preserve_funds, sent as the strings "0" and "1" rather than as a boolean.
     */
    public static final String NOT_PRESERVE_FUNDS = "0";
    public static final String PRESERVE_FUNDS = "1";

    @SerializedName("service_token")
    private String mServiceToken;
    @SerializedName("service_order_id")
    private String mOrderId;
    @SerializedName("preserve_funds")
    private String mPreserveFunds;

    /**
     * Leaves all fields null; the three-argument constructor sets them in one step.
     */
    public CancelEntity() {
        // empty
    }

    public CancelEntity(final String serviceToken, final String orderId, final String preserveFunds) {
        mServiceToken = serviceToken;
        mOrderId = orderId;
        this.mPreserveFunds = preserveFunds;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public void setServiceToken(final String serviceToken) {
        mServiceToken = serviceToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(final String orderId) {
        mOrderId = orderId;
    }

    public String getPreserveFunds() {
        return mPreserveFunds;
    }

    public void setPreserveFunds(final String preserveFunds) {
        mPreserveFunds = preserveFunds;
    }
}
