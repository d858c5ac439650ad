package com.jalvario.payparking.model;

/**
 * Change of the cached parking session: a new one, a prolongation of the same park and car, or a
 * cancellation.
 */
public enum ParkingSessionState {
    NEW,
    PROLONGATED,
    CANCELED
}
