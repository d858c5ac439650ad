/* Stand-in for the payment SDK's saved payment instrument: a card with its payment method. */
package com.yandex.money.api.model;

public class Instrument extends Card {
    public final Method method;

    public Instrument(Method method, Type cardType, String panFragment) {
        super(cardType, panFragment);
        this.method = method;
    }
}
