/* Stand-in for the pinning library's trust issue: a server key that matched no pin. trust() lets
   that key pass from then on (in this process); notTrust() keeps refusing it. */
package com.yandex.sslpinning.core;

public class TrustIssue {
    private final PinningTrustManager mTrustManager;
    private final String mPin;

    TrustIssue(PinningTrustManager trustManager, String pin) {
        mTrustManager = trustManager;
        mPin = pin;
    }

    public void trust() {
        mTrustManager.trust(mPin);
    }

    public void notTrust() {
    }
}
