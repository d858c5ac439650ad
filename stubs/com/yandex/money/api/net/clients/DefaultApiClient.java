/* Stand-in for the payment SDK's API client. It reaches no network: every request is answered at
   once as refused (see ApiRequest.refused). */
package com.yandex.money.api.net.clients;

import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.providers.HostsProvider;

public class DefaultApiClient {
    public final String clientId;
    public final HostsProvider hostsProvider;
    public final boolean debugMode;
    /**
     * Stored but never read by any request in this stub, unlike the SDK client, which sends the
     * token to authorize its requests.
     */
    private volatile String mAccessToken;

    protected DefaultApiClient(Builder builder) {
        clientId = builder.mClientId;
        hostsProvider = builder.mHostsProvider;
        debugMode = builder.mDebugMode;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public <T> T execute(ApiRequest<T> request) {
        return request.refused(ApiError.REFUSED);
    }

    public static class Builder {
        String mClientId;
        HostsProvider mHostsProvider;
        boolean mDebugMode;

        public Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder setHostsProvider(HostsProvider hostsProvider) {
            mHostsProvider = hostsProvider;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
            return this;
        }

        public DefaultApiClient create() {
            return new DefaultApiClient(this);
        }
    }
}
