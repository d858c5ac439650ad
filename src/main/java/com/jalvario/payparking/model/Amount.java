package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Class for amount and currency info
 */
public final class Amount {

    /**
     * Stays null when the response carries no currency key.
     */
    @Nullable
    @SerializedName("currency")
    private String currency;

    /**
     * Gson leaves 0 when the key is missing, so zero can also mean absent.
     */
    @SerializedName("amount")
    private float amount;

    /**
     * A getter for currency
     *
     * @return - a Nullable currency data
     */
    @Nullable
    public String getCurrency() {
        return currency;
    }

    /**
     * A getter for amount
     * @return - amount
     */
    public float getAmount() {
        return amount;
    }
}
