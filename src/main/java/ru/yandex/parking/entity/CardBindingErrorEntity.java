/*
 * Holds the status and status code of a card-binding error. Both are kept as Strings and read by
 * Gson from the keys status and status_code.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class CardBindingErrorEntity {

    @SerializedName("status")
    private String mStatus;
    @SerializedName("status_code")
    private String mStatusCode;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
    }
}
