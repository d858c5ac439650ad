package com.jalvario.payparking.model;

/**
 * State of the last payment by phone: still waiting for the payer, paid, refused, or unknown
 * because the check failed.
 */
public enum MobilePaymentState {
    AWAITING,
    OK,
    CANCELLED,
    ERROR
}
