/*
 * Broadcasts parking session state changes through one process-wide instance. notifyListeners
 * calls each registered listener's onStateChange on the caller's thread, in registration order,
 * while holding the instance lock. Until the first addListener the list is null, so notifications
 * do nothing.
 */
package com.jalvario.payparking.controller;

import com.jalvario.payparking.controller.listener.OnParkingStateChangeListener;
import com.jalvario.payparking.model.ParkingSessionState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ControllerParkingStateChange {

    private static ControllerParkingStateChange instance;
    private List<OnParkingStateChangeListener> listeners;

    public static synchronized ControllerParkingStateChange getInstance() {
        if (instance == null) {
            instance = new ControllerParkingStateChange();
        }
        return instance;
    }

    public synchronized void addListener(OnParkingStateChangeListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Duplicates are accepted: a listener added twice is called twice, and one removeListener
        // drops only its first copy.
        listeners.add(listener);
    }

    public synchronized void removeListener(OnParkingStateChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void notifyListeners(ParkingSessionState newState) {
        if (listeners != null) {
            for (OnParkingStateChangeListener listener : listeners) {
                listener.onStateChange(newState);
            }
        }
    }
}
