package com.jalvario.payparking.controller.datasync.models.get;

import com.google.gson.annotations.SerializedName;

/**
 * One field of a record: its id and typed value.
 */
public final class Field {
    @SerializedName("field_id")
    public String field_id;
    @SerializedName("value")
    public Value value;
}
