/*
 * Snapshot of a database: the inherited info fields plus its records, which Gson fills but the
 * parcel constructor does not.
 */
package com.jalvario.payparking.controller.datasync.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.controller.datasync.models.get.Items;

public final class DataBase extends DataBaseInfo {
    @SerializedName("records")
    public Items recordList;

    protected DataBase(Parcel in) {
        super(in);
    }
}
