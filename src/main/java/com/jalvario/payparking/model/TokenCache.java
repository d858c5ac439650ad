/*
 * Keeps an auth token with the date it was issued and treats it as valid for three years from that
 * date.
 */
package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public final class TokenCache implements Serializable {
    private static final int TOKEN_TTL_YEAR = 3;
    @SerializedName("token")
    private String token;
    @SerializedName("date")
    private Date date;

    public TokenCache(String token, Date date) {
        this.token = token;
        this.date = date;
    }

    public boolean isActual() {
        Calendar validCal = Calendar.getInstance();
        validCal.setTime(date);
        validCal.add(Calendar.YEAR, TOKEN_TTL_YEAR);
        // Equality counts as valid: the token stays actual up to and including the instant three
        // years after date.
        return !validCal.before(Calendar.getInstance());
    }

    public String getToken() {
        return token;
    }
}
