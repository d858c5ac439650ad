package com.jalvario.payparking.navigator;

/**
 * Host listener of ParkingManager.
 */
public interface ParkingListener {

    /**
     * A parking availability check has finished; isParkingAvailable now returns its answer.
     */
    void onParkingAvailabilityUpdated();

    /**
     * The user's session list was received; getSession returns the new state.
     */
    void onParkingSessionChanged();
}
