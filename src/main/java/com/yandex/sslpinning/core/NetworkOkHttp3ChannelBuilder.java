/*
 * Produces a NetworkChannel that wraps an OkHttpClient whose SSL socket factory comes from the
 * pinning parameters SSLUtil fills into mParams. If the pinning library check or the SSL setup
 * fails, the channel carries the exception instead of a client.
 */
package com.yandex.sslpinning.core;

import android.content.Context;

import java.security.GeneralSecurityException;

import okhttp3.OkHttpClient;

/**
 * This builder constructs protected from MITM OkHttp3 channels.
 */
public class NetworkOkHttp3ChannelBuilder extends NetworkChannelBuilder<OkHttpClient, NetworkOkHttp3ChannelBuilder> {

    private final Context mContext;

    /**
     * Created lazily in build when unset and kept afterwards, so later builds reuse the same
     * builder.
     */
    private OkHttpClient.Builder mClientBuilder;

    public NetworkOkHttp3ChannelBuilder(Context context) {
        this.mContext = context;
    }

    @Override
    public NetworkChannel<OkHttpClient> build() {
        NetworkChannel<OkHttpClient> channel;
        // A non-null exception here short-circuits, and no client is built.
        Exception e = PinningUtil.checkPinningLibraryExceptions();
        if (e != null) {
            channel = new NetworkChannel<OkHttpClient>(e);
        } else {
            try {
                if (mClientBuilder == null) {
                    mClientBuilder = new OkHttpClient.Builder();
                }
                // Fills mParams in place; sslContext and pinningTrustManager must not be read
                // before this call.
                SSLUtil.fillClientParams(mContext, mParams);
                mClientBuilder.sslSocketFactory(mParams.sslContext.getSocketFactory());
                OkHttpClient client = mClientBuilder.build();
                channel = new NetworkChannel<OkHttpClient>(client, mParams.pinningTrustManager);
            } catch (GeneralSecurityException e1) {
                channel = new NetworkChannel<OkHttpClient>(e1);
            }
        }
        return channel;
    }

    @Override
    protected NetworkOkHttp3ChannelBuilder getThis() {
        return this;
    }

    /**
     * Any settings on the supplied builder stay, except that build overwrites its SSL socket
     * factory.
     */
    public NetworkOkHttp3ChannelBuilder setClientBuilder(OkHttpClient.Builder builder) {
        mClientBuilder = builder;
        return getThis();
    }
}
