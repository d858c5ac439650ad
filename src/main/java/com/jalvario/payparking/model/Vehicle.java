/*
 * Describes a vehicle by type, number and synonym, plus a reference that Gson can fill from JSON;
 * the constructor never sets reference.
 */
package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Vehicle implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    @SerializedName("reference")
    private String reference;
    @SerializedName("synonym")
    private String synonym;

    /**
     * Arguments are not checked, so null values are stored as given.
     */
    public Vehicle(String type, String number, String synonym) {
        this.type = type;
        this.number = number;
        this.synonym = synonym;
    }

    @Nullable
    public String getSynonym() {
        return synonym;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    /**
     * Null for any instance built through the constructor, until deserialization supplies the
     * reference field.
     */
    @Nullable
    public String getReference() {
        return reference;
    }

    @Nullable
    public String getType() {
        return type;
    }
}
