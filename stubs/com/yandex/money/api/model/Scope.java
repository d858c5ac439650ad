/* Stand-in for the payment SDK's OAuth scopes. */
package com.yandex.money.api.model;

import java.util.Locale;
import java.util.Set;

public enum Scope {
    ACCOUNT_INFO, OPERATION_HISTORY, OPERATION_DETAILS, PAYMENT_SHOP, PAYMENT_P2P;

    /** The scopes as one space-separated parameter, e.g. "account-info payment-p2p". */
    public static String createScopeParameter(Set<Scope> scopes) {
        StringBuilder builder = new StringBuilder();
        for (Scope scope : scopes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(scope.name().toLowerCase(Locale.US).replace('_', '-'));
        }
        return builder.toString();
    }
}
