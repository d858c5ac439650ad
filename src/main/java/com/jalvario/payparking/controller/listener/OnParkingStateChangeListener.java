package com.jalvario.payparking.controller.listener;

import com.jalvario.payparking.model.ParkingSessionState;

/**
 * Told when the cached parking session changes.
 */
public interface OnParkingStateChangeListener {
    void onStateChange(ParkingSessionState parkingSessionState);
}
