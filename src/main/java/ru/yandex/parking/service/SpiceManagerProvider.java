/*
 * Guice provider whose get() builds a new SpiceManager bound to ParkingSpiceService on each call;
 * callers must start it themselves.
 */
package ru.yandex.parking.service;

import com.google.inject.Provider;
import com.octo.android.robospice.SpiceManager;

public class SpiceManagerProvider implements Provider<SpiceManager> {

    @Override
    public SpiceManager get() {
        return new SpiceManager(ParkingSpiceService.class);
    }
}
