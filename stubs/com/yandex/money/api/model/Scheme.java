/* Stand-in for the payment SDK's payment scheme: source, method, saved instruments, charge, fee. */
package com.yandex.money.api.model;

import java.util.List;

public class Scheme {
    public final Source source;
    public final Method method;
    public final List<Instrument> instruments;
    public final MonetaryAmount charge;
    public final FeeMonetaryAmount fee;

    public Scheme(Source source, Method method, List<Instrument> instruments, MonetaryAmount charge, FeeMonetaryAmount fee) {
        this.source = source;
        this.method = method;
        this.instruments = instruments;
        this.charge = charge;
        this.fee = fee;
    }
}
