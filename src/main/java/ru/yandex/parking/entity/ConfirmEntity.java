/*
 * Carries the service token, order id and short auth token for confirming an order, serialized by
 * Gson under the keys service_token, service_order_id and auth.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1174655001764802258L;

    @SerializedName("service_token")
    private String mServiceToken;
    @SerializedName("service_order_id")
    private String mOrderId;
    @SerializedName("auth")
    private String mShortAuthToken;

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

    public String getShortAuthToken() {
        return mShortAuthToken;
    }

    public void setShortAuthToken(final String shortAuthToken) {
        mShortAuthToken = shortAuthToken;
    }
}
