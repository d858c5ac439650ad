package com.jalvario.payparking.controller.datasync.events;

/**
 * Sticky result of saving a delta.
 */
public final class OnDataChangesSavedEvent {
    public final boolean success;

    public OnDataChangesSavedEvent(boolean success) {
        this.success = success;
    }
}
