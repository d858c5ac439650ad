package com.jalvario.payparking.events;

/**
 * An event that used only for forcing car's info update.
 */
public class ForceCarUpdateEvent {

    /**
     * Default Constructor
     */
    public ForceCarUpdateEvent() {
        // empty
    }
}
