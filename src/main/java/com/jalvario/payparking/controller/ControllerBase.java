/*
 * Gives subclass controllers a shared, synchronized listener registry and a broadcast of
 * ResultStateBase values to it. Subclasses call notifyListeners from their network callbacks, and
 * it skips any entry that does not implement OnResultBase.
 */
package com.jalvario.payparking.controller;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ControllerBase {
    /**
     * Stays null until the first addListener call. It is package-private so that subclasses in
     * this package can walk the same list.
     */
    List<Object> listeners;

    public synchronized <T extends OnResultBase> void addListener(T objListener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(objListener);
    }

    public synchronized <T extends OnResultBase> void removeListener(T objListener) {
        if (listeners != null) {
            listeners.remove(objListener);
        }
    }

    protected synchronized void notifyListeners(ResultStateBase state) {
        if (listeners != null) {
            for (Object listener : listeners) {
                if (listener instanceof OnResultBase) {
                    ((OnResultBase) listener).onResult(state);
                }
            }
        }
    }
}
