package com.jalvario.payparking.controller.datasync.events;

import com.jalvario.payparking.controller.datasync.models.SubscribeSettings;

/**
 * Sticky result of reading the settings database; settings may be null on success too.
 */
public final class OnDataBaseEvent {
    public final SubscribeSettings settings;
    public final boolean success;

    public OnDataBaseEvent(SubscribeSettings settings, boolean success) {
        this.settings = settings;
        this.success = success;
    }
}
