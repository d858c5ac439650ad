package ru.yandex.parking;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The driver's device, as Robolectric makes it for the driver and for the tests that run the app on
 * it (the config is inherited; each still says @LazyApplication, which is not).
 */
@RunWith(RobolectricTestRunner.class)
// The app's classes and the servers are instrumented, so their System.currentTimeMillis() reads the
// device's clock; left out: Guice modules (instrumentation doubles their @Provides methods), RoboSpice
// requests (their libraries' superclasses lack the constructor it calls) and Retrofit interfaces.
@Config(shadows = {AppDriver.PlayServices.class, AppDriver.Binding.class, AppDriver.BackCamera.class, AppDriver.CardProcessor.class,
        GooglePlayServices.ClientBuilder.class, GooglePlayServices.GeofencingApi.class},
        instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.internal.location", "io.card.payment", "ru.yandex.parking.activity",
                "ru.yandex.parking.adapter", "ru.yandex.parking.entity", "ru.yandex.parking.fragment", "ru.yandex.parking.listener",
                "ru.yandex.parking.map", "ru.yandex.parking.proto", "ru.yandex.parking.provider", "ru.yandex.parking.receiver",
                "ru.yandex.parking.service", "ru.yandex.parking.util", "ru.yandex.parking.view", "ru.yandex.parking.xml",
                "com.jalvario.payparking.controller.Controller", "com.jalvario.payparking.controller.PayparkingLib",
                "com.jalvario.payparking.controller.datasync.models", "com.jalvario.payparking.controller.listener",
                "com.jalvario.payparking.controller.yandexpaymentlibrary", "com.jalvario.payparking.events",
                "com.jalvario.payparking.model", "com.jalvario.payparking.navigator", "com.jalvario.payparking.view",
                "com.yandex.money.api.time", "server."})
public abstract class DeviceConfig {
}
