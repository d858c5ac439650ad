/* Stand-in for the sign-in library's JSON answer base: keeps the "status" field. */
package com.yandex.auth.base.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    public String status;

    public void parse(JSONObject json) throws JSONException {
        status = json.optString("status", null);
    }

    /** Any status other than "ok" is an error. */
    public boolean hasError() {
        return status != null && !"ok".equals(status);
    }
}
