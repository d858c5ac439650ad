/*
 * Metadata of one data-sync database, filled by Gson from the JSON name on each field and passed
 * between Android components as a Parcelable. Its revision is the number the save flow later sends
 * back as If-Match.
 */
package com.jalvario.payparking.controller.datasync.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataBaseInfo implements Parcelable {
    @SerializedName("handle")
    public String handle;
    @SerializedName("records_count")
    public int records_count;
    @SerializedName("created")
    public String created;
    @SerializedName("modified")
    public String modified;
    @SerializedName("database_id")
    public String database_id;
    @SerializedName("revision")
    public int revision;
    @SerializedName("size")
    public int size;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must be added
     * at the same position in both methods.
     */
    protected DataBaseInfo(Parcel in) {
        handle = in.readString();
        records_count = in.readInt();
        created = in.readString();
        modified = in.readString();
        database_id = in.readString();
        revision = in.readInt();
        size = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(handle);
        dest.writeInt(records_count);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeString(database_id);
        dest.writeInt(revision);
        dest.writeInt(size);
    }

    /**
     * Rebuilds instances from a parcel for the Android framework; it always yields a plain
     * DataBaseInfo.
     */
    public static final Creator<DataBaseInfo> CREATOR = new Creator<DataBaseInfo>() {
        @Override
        public DataBaseInfo createFromParcel(Parcel in) {
            return new DataBaseInfo(in);
        }

        @Override
        public DataBaseInfo[] newArray(int size) {
            return new DataBaseInfo[size];
        }
    };

}
