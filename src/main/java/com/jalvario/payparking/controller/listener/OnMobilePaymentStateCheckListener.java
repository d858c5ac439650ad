package com.jalvario.payparking.controller.listener;

import com.jalvario.payparking.model.MobilePaymentState;

/**
 * Receives the state of the last payment made by phone.
 */
public interface OnMobilePaymentStateCheckListener {
    void onResult(MobilePaymentState state);
}
