/* Stand-in for the sign-in library's server settings: the hosts it is built with. */
package com.yandex.auth.config;

import com.yandex.auth.AmTypes;

public class ServerConfig {
    private final AmTypes.Affinity mAffinity;
    private final String mRegistratorHost;
    private final String mOauthHost;

    public ServerConfig(AmTypes.Affinity affinity, String registratorHost, String oauthHost) {
        mAffinity = affinity;
        mRegistratorHost = registratorHost;
        mOauthHost = oauthHost;
    }

    public AmTypes.Affinity getAffinity() {
        return mAffinity;
    }

    public String getRegistratorHost() {
        return mRegistratorHost;
    }

    public String getOauthHost(AmTypes.Service service) {
        return mOauthHost;
    }

    public boolean isOauthSecure(AmTypes.Service service) {
        return true;
    }

    /** False: the hosts given here are used, not the library's built-in ones. */
    public boolean internalIsCompatibleConfiguration() {
        return false;
    }
}
