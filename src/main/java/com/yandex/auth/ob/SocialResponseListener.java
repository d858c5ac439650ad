/*
 * Routes the Volley result of a social login request back into SocialLogin: transport errors,
 * responses that report an error, and successful token responses each go to their own handler.
 */
package com.yandex.auth.ob;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yandex.auth.authenticator.request.TokenResponse;
import com.yandex.auth.external.requests.ExternalResponse;
import com.yandex.auth.social.SocialLogin;

public final class SocialResponseListener implements Response.ErrorListener, Response.Listener {
    private SocialLogin social;

    public SocialResponseListener(SocialLogin social) {
        this.social = social;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        SocialLogin.handleVolleyError(social, volleyError);
    }

    @Override
    public void onResponse(Object obj) {
        ExternalResponse response = (ExternalResponse) obj;
        if (response.hasError()) {
            SocialLogin.handleErrorResponse(social, response);
        } else {
            // A response without an error must be a TokenResponse, otherwise this cast throws
            // ClassCastException.
            SocialLogin.handleTokenResponse(social, (TokenResponse) response);
        }
    }

}
