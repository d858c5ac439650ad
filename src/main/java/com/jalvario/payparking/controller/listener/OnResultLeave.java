package com.jalvario.payparking.controller.listener;

import com.jalvario.payparking.model.LeaveState;

/**
 * Receives the outcome of a session stop request.
 */
public interface OnResultLeave {
    void onResult(LeaveState state);
}
