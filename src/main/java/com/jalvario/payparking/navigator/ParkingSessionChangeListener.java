package com.jalvario.payparking.navigator;

import android.support.annotation.Nullable;

import com.jalvario.payparking.model.ParkSession;

import java.util.ArrayList;

/**
 * Implemented by ParkingManager, which forwards each status report to one external listener of
 * this type.
 */
public interface ParkingSessionChangeListener {
    /**
     * Reports the parking status.
     * @param list List of parking sessions
     */
    void onSessionStatus(@Nullable ArrayList<ParkSession> list);
}
