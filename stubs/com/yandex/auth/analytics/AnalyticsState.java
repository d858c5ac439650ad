/* Stand-in for the sign-in library's analytics state: the account reports are made for. */
package com.yandex.auth.analytics;

public final class AnalyticsState {
    private static volatile AnalyticsAccount sAccount;

    private AnalyticsState() {
    }

    /** Null clears the account. */
    public static void setAccount(AnalyticsAccount account) {
        sAccount = account;
    }
}
