/* Stand-in for the pinning library's channel: a client built over the pinning trust manager, or
   the exception that stopped it being built. */
package com.yandex.sslpinning.core;

public class NetworkChannel<T> {
    private final T mClient;
    private final PinningTrustManager mTrustManager;
    private final Exception mInitializationException;

    public NetworkChannel(T client, PinningTrustManager trustManager) {
        mClient = client;
        mTrustManager = trustManager;
        mInitializationException = null;
    }

    public NetworkChannel(Exception initializationException) {
        mClient = null;
        mTrustManager = null;
        mInitializationException = initializationException;
    }

    public T getClient() {
        return mClient;
    }

    public PinningTrustManager getTrustManager() {
        return mTrustManager;
    }

    public boolean isInitializedSuccessfully() {
        return mInitializationException == null;
    }

    public Exception getInitializationException() {
        return mInitializationException;
    }
}
