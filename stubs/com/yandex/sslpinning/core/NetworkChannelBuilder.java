/* Stand-in for the pinning library's channel builder base: collects the trust configuration;
   SSLUtil fills in the TLS context and trust manager when a subclass builds. */
package com.yandex.sslpinning.core;

import javax.net.ssl.SSLContext;

public abstract class NetworkChannelBuilder<T, B extends NetworkChannelBuilder<T, B>> {
    protected final Params mParams = new Params();

    public B setTrustConfiguration(TrustConfiguration configuration) {
        mParams.trustConfiguration = configuration;
        return getThis();
    }

    public abstract NetworkChannel<T> build();

    protected abstract B getThis();

    static final class Params {
        TrustConfiguration trustConfiguration;
        SSLContext sslContext;
        PinningTrustManager pinningTrustManager;
    }
}
