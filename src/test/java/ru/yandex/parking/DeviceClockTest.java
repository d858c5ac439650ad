package ru.yandex.parking;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.LocalServer;
import server.PayparkingApi;

/**
 * A paid parking's time left on the map counts down by the device's clock, which the clock step
 * moves (the app's classes instrumented as the driver has them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.PlayServices.class, AppDriver.Binding.class, AppDriver.BackCamera.class, AppDriver.CardProcessor.class},
        instrumentedPackages = {"com.google.android.gms.common", "io.card.payment", "ru.yandex.parking.activity",
                "ru.yandex.parking.adapter", "ru.yandex.parking.entity", "ru.yandex.parking.fragment", "ru.yandex.parking.listener",
                "ru.yandex.parking.map", "ru.yandex.parking.proto", "ru.yandex.parking.provider", "ru.yandex.parking.receiver",
                "ru.yandex.parking.service", "ru.yandex.parking.util", "ru.yandex.parking.view", "ru.yandex.parking.xml",
                "com.jalvario.payparking.controller.Controller", "com.jalvario.payparking.controller.PayparkingLib",
                "com.jalvario.payparking.controller.datasync.models", "com.jalvario.payparking.controller.listener",
                "com.jalvario.payparking.controller.yandexpaymentlibrary", "com.jalvario.payparking.events",
                "com.jalvario.payparking.model", "com.jalvario.payparking.navigator", "com.jalvario.payparking.view",
                "com.yandex.money.api.time", "server."})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceClockTest {

    @Test
    public void timeLeftFollowsTheDeviceClock() throws Exception {
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        PayparkingApi.sPaid = true;
        try {
            for (String step : new String[] {"tap Закрыть", "location 55.7575 37.6150", "wait", "tap search_bar_view_settings",
                    "tap Войти в свой аккаунт", "wait", "type Login driver", "tap Sign in", "wait", "back", "wait", "tap Оплатить",
                    "wait", "type etNumber А123ВС77", "tap Добавить", "wait", "tap А123ВС77", "wait", "tap Продолжить", "wait",
                    "tap Оплатить", "wait", "tap Парковочный счёт", "wait", "tap Оплатить", "wait", "back", "wait"}) {
                driver.step(step);
            }
            assertTrue(driver.snapshot().toString(), driver.snapshot().contains("text Осталось 60 мин"));
            driver.step("clock 30");
            assertTrue(driver.snapshot().toString(), driver.snapshot().contains("text Осталось 30 мин"));
        } finally {
            PayparkingApi.sPaid = false;
            server.stop();
        }
    }
}
