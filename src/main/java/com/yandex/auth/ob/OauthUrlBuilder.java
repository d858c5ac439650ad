/*
 * Builds the OAuth token URL for a service from the server config, choosing one of three forms.
 */
package com.yandex.auth.ob;

import android.net.Uri;

import com.yandex.auth.AmTypes;
import com.yandex.auth.config.ServerConfig;

public final class OauthUrlBuilder {
    private ServerConfig config;
    private AmTypes.Service service;

    public OauthUrlBuilder(ServerConfig config, AmTypes.Service service) {
        this.config = config;
        this.service = service;
    }

    public String buildTokenUrl() {
        Uri.Builder builder = null;
        // The TEAM service always uses https and its own OAuth host, with no version path.
        if (service == AmTypes.Service.TEAM) {
            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(config.getOauthHost(service));
        } else if (config.internalIsCompatibleConfiguration()) {
            String authority = null;
            // A compatible configuration uses a fixed host picked by affinity and ignores the
            // config's host.
            if (config.getAffinity() == AmTypes.Affinity.TEST) {
                authority = "oauth-test.example";
            } else {
                authority = "oauth.yandex.ru";
            }
            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(authority);
        } else {
            String oauthOrigin = !config.isOauthSecure(service) ? "http" : "https";
            String host = config.getOauthHost(service).replaceAll("/\\d$", "");
            builder = new Uri.Builder()
                    .scheme(oauthOrigin)
                    .authority(host)
                    .appendPath("1");
        }
        return builder.appendPath("token")
                .build()
                .toString();
    }

}
