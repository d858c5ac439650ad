/*
 * Names the card to delete and the token through setters that have no getters. version starts as
 * "2" and has no setter.
 */
package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

public class DeleteCreditCardEntity {

    @SerializedName("card")
    private String cardId;

    @SerializedName("token")
    private String token;

    @SerializedName("version")
    private String versionApi = "2";

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
