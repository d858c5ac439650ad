/*
 * Produces a NetworkChannel that wraps a Volley RequestQueue. The queue runs on an OkHttp3Stack
 * built from the pinning socket factory and trust manager that SSLUtil fills into mParams.
 * Optional logging and network interceptors set before build are passed into the stack. When the
 * pinning library check fails or SSL setup throws GeneralSecurityException, the channel carries
 * that exception instead of a queue. Each call to build creates a new queue.
 */
package com.yandex.sslpinning.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.GeneralSecurityException;

import okhttp3.Interceptor;

/**
 * This builder constructs protected from MITM Volley on OkHttp3 channels.
 */
public class NetworkVolleyOnOkHttp3ChannelBuilder
        extends NetworkChannelBuilder<RequestQueue, NetworkVolleyOnOkHttp3ChannelBuilder> {

    @NonNull
    private final Context mContext;

    /**
     * Both interceptors stay null unless set, and they are passed to OkHttp3Stack as they are,
     * null included.
     */
    @Nullable
    private Interceptor mLoggingInterceptor;
    @Nullable
    private Interceptor mNetworkInterceptor;

    public NetworkVolleyOnOkHttp3ChannelBuilder(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * The setters return this for chaining. They affect only builds made after the call, because
     * build reads the fields at that time.
     */
    @NonNull
    public NetworkVolleyOnOkHttp3ChannelBuilder setLoggingInterceptor(@NonNull Interceptor loggingInterceptor) {
        this.mLoggingInterceptor = loggingInterceptor;
        return this;
    }

    @NonNull
    public NetworkVolleyOnOkHttp3ChannelBuilder setNetworkInterceptor(@NonNull Interceptor networkInterceptor) {
        this.mNetworkInterceptor = networkInterceptor;
        return this;
    }

    @Override
    public NetworkChannel<RequestQueue> build() {
        NetworkChannel<RequestQueue> channel;
        Exception e = PinningUtil.checkPinningLibraryExceptions();
        if (e != null) {
            channel = new NetworkChannel<RequestQueue>(e);
        } else {
            try {
                SSLUtil.fillClientParams(mContext, mParams);
                OkHttp3Stack stack = new OkHttp3Stack(mParams.sslContext.getSocketFactory(), mParams.pinningTrustManager,
                        mLoggingInterceptor, mNetworkInterceptor);

                // Volley.newRequestQueue also starts the queue before it is wrapped.
                RequestQueue requestQueue = Volley.newRequestQueue(mContext, stack);
                channel = new NetworkChannel<RequestQueue>(requestQueue, mParams.pinningTrustManager);
            } catch (GeneralSecurityException e1) {
                channel = new NetworkChannel<RequestQueue>(e1);
            }
        }
        return channel;
    }

    /**
     * Lets the generic base class return this concrete builder type from its chainable methods.
     */
    @Override
    protected NetworkVolleyOnOkHttp3ChannelBuilder getThis() {
        return this;
    }
}
