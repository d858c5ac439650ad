/* Stand-in for the pinning library's plain Volley channel builder: a RequestQueue whose
   HttpURLConnection stack uses the pinning TLS context. */
package com.yandex.sslpinning.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.security.GeneralSecurityException;

public class NetworkVolleyChannelBuilder extends NetworkChannelBuilder<RequestQueue, NetworkVolleyChannelBuilder> {
    private final Context mContext;

    public NetworkVolleyChannelBuilder(Context context) {
        mContext = context;
    }

    @Override
    public NetworkChannel<RequestQueue> build() {
        Exception e = PinningUtil.checkPinningLibraryExceptions();
        if (e != null) {
            return new NetworkChannel<RequestQueue>(e);
        }
        try {
            SSLUtil.fillClientParams(mContext, mParams);
            HurlStack stack = new HurlStack(null, mParams.sslContext.getSocketFactory());
            return new NetworkChannel<RequestQueue>(Volley.newRequestQueue(mContext, stack), mParams.pinningTrustManager);
        } catch (GeneralSecurityException e1) {
            return new NetworkChannel<RequestQueue>(e1);
        }
    }

    @Override
    protected NetworkVolleyChannelBuilder getThis() {
        return this;
    }
}
