package com.jalvario.payparking.controller.listener;

/**
 * Host callback, called by PayparkingLib.notifyListener after a payment.
 */
public interface OnPaymentResultListener {
    void OnPaymentResult();
}
