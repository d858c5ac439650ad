package ru.yandex.parking.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped reply of the card bind and unbind calls.
 */
public class StatusEntity {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
