/*
 * Holds the server config and an https registrator base URL built from its host, and runs a
 * registration request synchronously. execute adds the request to the pinned Volley queue and
 * blocks on the builder's future, turning any exception into an error AuthResponse.
 */
package com.yandex.auth.ob;

import com.yandex.auth.config.ServerConfig;

public final class AuthRequestContext {
    public ServerConfig config;
    public String registratorUrl;

    public AuthRequestContext(ServerConfig config) {
        this.config = config;
        registratorUrl = "https://" + config.getRegistratorHost();
    }

    public static AuthResponse execute(AmJsonRequest.RequestBuilder<AuthResponse> builder) {
        AuthResponse response = null;
        try {
            UserAgentProvider.getRequestQueue().add(builder.request);
            response = builder.future.get();
        } catch (Exception exception) {
            response = AuthResponse.fromError(exception);
        }
        return response;
    }

}
