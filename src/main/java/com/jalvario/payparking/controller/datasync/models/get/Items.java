package com.jalvario.payparking.controller.datasync.models.get;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The records of a snapshot.
 */
public final class Items {
    @SerializedName("items")
    public List<Record> items;
}
