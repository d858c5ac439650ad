/*
 * Gson-mapped record of four strings. The service token and product ID use the same JSON keys as
 * ServiceEntity, and a source token and a transaction ID sit beside them, each with a getter and
 * setter.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class TransferEntity {

    @SerializedName("service_token")
    private String mServiceToken;
    @SerializedName("service_product_id")
    private String mProductId;
    @SerializedName("src_token")
    private String mSourceToken;
    /**
     * Null until it is set or decoded; nothing in this class generates an ID.
     */
    @SerializedName("transaction_id")
    private String mTransactionId;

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

    public String getSourceToken() {
        return mSourceToken;
    }

    public void setSourceToken(String sourceToken) {
        mSourceToken = sourceToken;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

}
