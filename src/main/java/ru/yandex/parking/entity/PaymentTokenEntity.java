/*
 * Carries an access-token reply that Gson decodes from the access_token, expires_in and token_type
 * keys; setters also allow it to be filled by hand.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class PaymentTokenEntity {

    @SerializedName("access_token")
    private String mToken;

    @SerializedName("expires_in")
    private String mExpiresIn;

    @SerializedName("token_type")
    private String mType;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(String exp) {
        mExpiresIn = exp;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

}
