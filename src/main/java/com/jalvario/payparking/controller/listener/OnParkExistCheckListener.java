package com.jalvario.payparking.controller.listener;

/**
 * Receives whether parking can be paid for at the checked point.
 */
public interface OnParkExistCheckListener {
    void onResult(boolean exist);
}
