/* Stand-in for the sign-in library's account as analytics sees it. */
package com.yandex.auth.analytics;

public final class AnalyticsAccount {
    public final String uid;
    public final int accountType;
    public final String tokenType;

    public AnalyticsAccount(String uid, int accountType, String tokenType) {
        this.uid = uid;
        this.accountType = accountType;
        this.tokenType = tokenType;
    }
}
