/* Stand-in for the payment SDK's error codes; the stand-in service answers every request with
   PAYMENT_REFUSED. */
package com.yandex.money.api.model;

public enum ErrorCode {
    INVALID_TOKEN, PAYMENT_REFUSED
}
