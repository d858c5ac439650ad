package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;

/**
 * Class that stores park cost recipient's info
 */

@SuppressWarnings({"CanBeFinal", "unused"})
public final class ParkCostRecipient {

    // Set only by Gson and read by nothing here. Note the lowercase "shopid" key below.
    @SerializedName("shopArticleId")
    private int shopArticleId;

    @SerializedName("shopid")
    private int shopid;


}
