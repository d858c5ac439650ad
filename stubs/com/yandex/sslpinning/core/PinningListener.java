/* Stand-in for the pinning library's listener: told of each server whose keys match no pin. */
package com.yandex.sslpinning.core;

public interface PinningListener {
    void onTrustIssue(TrustIssue issue);
}
