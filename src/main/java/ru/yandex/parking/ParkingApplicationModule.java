/*
 * Guice module in which every injected SpiceManager is obtained from SpiceManagerProvider.
 */
package ru.yandex.parking;

import com.google.inject.AbstractModule;
import com.octo.android.robospice.SpiceManager;

import ru.yandex.parking.service.SpiceManagerProvider;

public class ParkingApplicationModule  extends AbstractModule {

    @Override
    protected void configure() {
        bind(SpiceManager.class).toProvider(SpiceManagerProvider.class);
    }
}
