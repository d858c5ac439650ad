/* Stand-in for the payment SDK's fee of a payment. */
package com.yandex.money.api.model;

import java.math.BigDecimal;

public class FeeMonetaryAmount extends MonetaryAmount {

    public FeeMonetaryAmount(BigDecimal amount, Currency currency) {
        super(amount, currency);
    }
}
