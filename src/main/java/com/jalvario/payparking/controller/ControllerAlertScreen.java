/*
 * Singleton created on first use that sends AlertStateResult values to registered
 * OnAlertStateChangeListener objects. The list is created on the first registration, so a
 * notification sent before any listener is added does nothing.
 */
package com.jalvario.payparking.controller;

import com.jalvario.payparking.controller.listener.OnAlertStateChangeListener;
import com.jalvario.payparking.model.AlertStateResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ControllerAlertScreen {
    private static ControllerAlertScreen instance;
    private List<OnAlertStateChangeListener> listeners;

    public static ControllerAlertScreen getInstance() {
        if (instance == null) {
            instance = new ControllerAlertScreen();
        }
        return instance;
    }

    public synchronized void addAlertStateListener(OnAlertStateChangeListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    public synchronized void removeAlertStateListener(OnAlertStateChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread in registration order. The copy-on-write
     * list lets a listener remove itself inside onResult without breaking the loop.
     */
    public synchronized void notifyListeners(AlertStateResult result) {
        if (listeners != null) {
            for (OnAlertStateChangeListener listener : listeners) {
                listener.onResult(result);
            }
        }
    }
}
