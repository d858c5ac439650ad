/* Stand-in for the payment SDK's payer: the phone number a mobile payment is charged to. */
package com.yandex.money.api.model;

public final class Payer {
    public final String phone;

    private Payer(String phone) {
        this.phone = phone;
    }

    public static Payer fromPhone(String phone) {
        return new Payer(phone);
    }
}
