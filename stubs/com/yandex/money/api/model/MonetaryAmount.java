/* Stand-in for the payment SDK's amount of money in a currency. */
package com.yandex.money.api.model;

import java.math.BigDecimal;

public class MonetaryAmount {
    public final BigDecimal amount;
    public final Currency currency;

    public MonetaryAmount(BigDecimal amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public static final class Currency {
        /** ISO 4217 letters, e.g. "RUB". */
        public final String alphaCode;

        public Currency(String alphaCode) {
            this.alphaCode = alphaCode;
        }
    }
}
