/* Stand-in for the payment SDK's LinkedPhoneState: whether a phone is linked to the wallet. */
package com.yandex.money.api.model;

public enum LinkedPhoneState {
    NONE
}
