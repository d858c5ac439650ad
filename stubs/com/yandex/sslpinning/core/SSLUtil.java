/* Stand-in for the pinning library's TLS setup: a TLS context over a pinning trust manager. */
package com.yandex.sslpinning.core;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class SSLUtil {

    private SSLUtil() {
    }

    /** Without a trust configuration no pins are set. */
    static void fillClientParams(Context context, NetworkChannelBuilder.Params params) throws GeneralSecurityException {
        TrustConfiguration configuration = params.trustConfiguration != null
                ? params.trustConfiguration : new TrustConfiguration(null);
        params.pinningTrustManager = new PinningTrustManager(configuration);
        params.sslContext = SSLContext.getInstance("TLS");
        params.sslContext.init(null, new TrustManager[]{params.pinningTrustManager}, null);
    }
}
