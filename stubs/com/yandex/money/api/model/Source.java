/* Stand-in for the payment SDK's Source: where the money of a payment comes from. */
package com.yandex.money.api.model;

public enum Source {
    WALLET, BANKCARD, MOBILE_NETWORK_OPERATOR
}
