package com.jalvario.payparking.view.fragment;

/**
 * How the session being left was paid; the leave screen tells where the rest of the money goes.
 */
public enum PaymentMethodType {
    PARKING_ACCOUNT, YANDEX_MONEY, CREDIT_CARD
}
