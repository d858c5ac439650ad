package com.jalvario.payparking.controller.datasync.models.get;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One record of a snapshot with its fields.
 */
public final class Record {
    @SerializedName("record_id")
    public String record_id;
    @SerializedName("fields")
    public List<Field> fields;
}
