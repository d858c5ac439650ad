/* Stand-in for the sign-in library's social sign-in flow: hands its outcome to a callback. */
package com.yandex.auth.social;

import com.android.volley.VolleyError;
import com.yandex.auth.authenticator.request.TokenResponse;
import com.yandex.auth.external.requests.ExternalResponse;

public class SocialLogin {
    private final Callback mCallback;

    public SocialLogin(Callback callback) {
        mCallback = callback;
    }

    public static void handleTokenResponse(SocialLogin social, TokenResponse response) {
        social.mCallback.onToken(response.token);
    }

    public static void handleErrorResponse(SocialLogin social, ExternalResponse response) {
        social.mCallback.onError(response.status);
    }

    public static void handleVolleyError(SocialLogin social, VolleyError error) {
        social.mCallback.onError(String.valueOf(error.getMessage()));
    }

    public interface Callback {
        void onToken(String token);

        void onError(String error);
    }
}
