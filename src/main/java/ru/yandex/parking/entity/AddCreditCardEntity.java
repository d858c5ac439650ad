/*
 * Holds the details for adding a credit card: number, expiry month and year, CVN, cardholder name
 * and a token. Each value is a String that Gson maps to a snake_case JSON key through
 * @SerializedName. Callers fill the object through the setters before it is serialized, and no
 * field is checked or formatted here.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class AddCreditCardEntity {

    @SerializedName("card_number")
    private String mNumber;
    @SerializedName("expiration_month")
    private String mExpMonth;
    @SerializedName("expiration_year")
    private String mExpYear;
    @SerializedName("cvn")
    private String mCvn;
    @SerializedName("cardholder")
    private String mHolder;
    /**
     * Serialized under the key token next to the card fields, and nothing in the class requires it
     * to be set.
     */
    @SerializedName("token")
    private String mToken;

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(final String number) {
        mNumber = number;
    }

    public String getExpMonth() {
        return mExpMonth;
    }

    public void setExpMonth(final String expMonth) {
        mExpMonth = expMonth;
    }

    public String getExpYear() {
        return mExpYear;
    }

    public void setExpYear(final String expYear) {
        mExpYear = expYear;
    }

    public String getCvn() {
        return mCvn;
    }

    public void setCvn(final String cvn) {
        mCvn = cvn;
    }
    
    public String getHolder() {
        return mHolder;
    }

    public void setHolder(final String holder) {
        mHolder = holder;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(final String token) {
        mToken = token;
    }
}
