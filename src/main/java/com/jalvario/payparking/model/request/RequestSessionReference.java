/*
 * Request body carrying only a parking session reference, written by Gson under the
 * sessionReference key.
 */
package com.jalvario.payparking.model.request;

import com.google.gson.annotations.SerializedName;

public final class RequestSessionReference {
    @SerializedName("sessionReference")
    private String sessionReference;

    public RequestSessionReference(String sessionReference) {
        this.sessionReference = sessionReference;
    }
}
