/* Stand-in for the sign-in library's token answer: the "access_token" field. */
package com.yandex.auth.authenticator.request;

import com.yandex.auth.external.requests.ExternalResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends ExternalResponse {
    public String token;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        token = json.optString("access_token", null);
    }
}
