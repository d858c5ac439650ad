package com.jalvario.payparking.controller.listener;

import com.jalvario.payparking.model.AlertStateResult;

/**
 * Receives the button choice made on the alert screen.
 */
public interface OnAlertStateChangeListener {
    void onResult(AlertStateResult result);
}
