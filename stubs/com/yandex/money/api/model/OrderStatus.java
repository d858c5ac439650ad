/* Stand-in for the payment SDK's OrderStatus: state of a payment order. */
package com.yandex.money.api.model;

public enum OrderStatus {
    PROCESSING, AWAITING_PAYER_AUTHENTICATION, AUTHORIZED, DELIVERED, REFUSED
}
