/*
 * Adds a second broadcast over the inherited list: onCalling goes to each registered listener that
 * implements OnLongOperation, others are skipped, and nothing happens before the first listener is
 * added.
 */
package com.jalvario.payparking.controller;

import com.jalvario.payparking.controller.listener.OnLongOperation;

public abstract class ControllerBaseLongOperation extends ControllerBase {
    protected synchronized void notifyListenersLongOperation() {
        if (listeners != null) {
            for (Object listener : listeners) {
                if (listener instanceof OnLongOperation) {
                    ((OnLongOperation) listener).onCalling();
                }
            }
        }
    }
}
