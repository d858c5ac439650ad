package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.Set;

import server.PayparkingApi;

/**
 * steps/leave.txt: a paid parking, "end parking when I leave" on; driving 1 km away ends it with a
 * notification (the device's Play services watch the geofence the app adds).
 */
@RunWith(RobolectricTestRunner.class)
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
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeaveParkingTest {

    @Test
    public void drivingAwayFromThePaidParkingPostsTheLeaveNotification() throws Exception {
        AppDriver driver = new AppDriver();
        PayparkingApi.sPaid = true;
        System.setProperty("steps", "steps/leave.txt");
        try {
            driver.run();
        } finally {
            PayparkingApi.sPaid = false;
            System.clearProperty("steps");
        }
        // an 800 m circle around the paid parking 1001
        assertEquals(Collections.singletonList("1 55.758000,37.611000 800 m"), GooglePlayServices.sAdded);
        Set<String> screen = driver.snapshot();
        assertTrue(screen.toString(), screen.contains("notification 2 Городская парковка: Вы уехали, парковка завершена"));
    }
}
