/*
 * Registration response that keeps the raw JSON after the base parse, ignores onResult, and can be
 * built from a failure.
 */
package com.yandex.auth.ob;

import com.android.volley.VolleyError;
import com.yandex.auth.reg.requests.RegistrationResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse extends RegistrationResponse {
    public JSONObject json;

    @Override
    public final void onResult(int resultCode, String result) throws JSONException {
    }

    @Override
    public final void parse(JSONObject jsonObject) throws JSONException {
        super.parse(jsonObject);
        this.json = jsonObject;
    }

    public static AuthResponse fromError(Throwable e) {
        final AuthResponse response = new AuthResponse();
        // A RequestFuture failure arrives as an exception whose cause is the VolleyError; other
        // failures, such as an interrupted wait, only get the status "unknown".
        if (e.getCause() instanceof VolleyError) {
            response.setError((VolleyError) e.getCause());
        } else {
            response.status = "unknown";
        }
        return response;
    }
}
