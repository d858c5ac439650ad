package com.jalvario.payparking.model;

/**
 * Outcome of a session stop. PHONE_UNKNOWN: the stop failed for a session started by phone
 * shortly before, and the local session was dropped.
 */
public enum LeaveState {
    OK,
    ERROR,
    PHONE_UNKNOWN
}
