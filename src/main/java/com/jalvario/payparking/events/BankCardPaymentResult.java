package com.jalvario.payparking.events;

/**
 * Class for bank card payment's result delivery.
 */
public final class BankCardPaymentResult {

    /**
     * True when the bank card payment went through; fixed at construction.
     */
    public final boolean success;

    public BankCardPaymentResult(final boolean success) {
        this.success = success;
    }
}
