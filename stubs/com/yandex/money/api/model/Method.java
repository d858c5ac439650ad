/* Stand-in for the payment SDK's Method: how a payment is made. */
package com.yandex.money.api.model;

public enum Method {
    BANK_CARD, WALLET
}
