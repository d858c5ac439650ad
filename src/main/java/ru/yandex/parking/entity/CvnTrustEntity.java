/*
 * Pairs a token and a trust payment id with a card CVN. Each is a String that Gson maps to the
 * keys token, trust_payment_id and cvn.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class CvnTrustEntity {

    /**
     * Exposed through getAuthToken and setAuthToken, while the JSON key is token.
     */
    @SerializedName("token")
    private String mAuthToken;
    @SerializedName("trust_payment_id")
    private String mTrustPaymentId;
    @SerializedName("cvn")
    private String mCvn;

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(final String token) {
        mAuthToken = token;
    }

    public String getTrustPaymentId() {
        return mTrustPaymentId;
    }

    public void setTrustPaymentId(final String id) {
        mTrustPaymentId = id;
    }

    public String getCvn() {
        return mCvn;
    }

    public void setCvn(final String cvn) {
        mCvn = cvn;
    }
}
