package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Set;
import java.util.TreeSet;

import ru.yandex.parking.util.Notifications;
import server.LocalServer;
import server.PayparkingApi;

/**
 * A session paid in the payment library is mirrored as the app's timer, whose notification the
 * update-timer alarm draws; the time left follows the device's clock; its buttons, the screen going off and on and a restart reach the timer
 * (as the driver runs the app: its device, in a sandbox of its own).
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
public class LibrarySessionTimerTest {

    @After
    public void tearDown() {
        PayparkingApi.sPaid = false;
    }

    @Test
    public void paidLibrarySessionPostsTheTimerNotification() throws Exception {
        PayparkingApi.sPaid = true;
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        steps(driver, "tap Закрыть", "location 55.7575 37.6150", "wait", "tap search_bar_view_settings",
                "tap Войти в свой аккаунт", "wait", "type Login driver", "tap Sign in", "wait", "back", "wait", "tap Оплатить", "wait",
                "type etNumber А123ВС77", "tap Добавить", "wait", "tap А123ВС77", "wait", "tap Продолжить", "wait", "tap Оплатить", "wait",
                "tap Парковочный счёт", "wait", "tap Оплатить", "wait", "back", "wait");
        assertTrue(driver.snapshot().contains("text Осталось 60 мин"));
        // the time left follows the device's clock
        steps(driver, "clock 30", "wait");
        assertTrue(driver.snapshot().contains("text Осталось 30 мин"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(Notifications.NOTIFICATION_PARKING_STATUS_ID));

        // The device's part: the notification's button, the screen, a restart.
        steps(driver, "notification 1 Продлить", "wait");
        assertTrue(driver.snapshot().contains("activity ActivityProlongation"));
        steps(driver, "back", "wait", "screen off", "wait");
        assertEquals("[]", alarms().toString());
        steps(driver, "screen on", "wait");
        assertEquals("[ru.yandex.parking.intent.action.UPDATE_TIMER]", alarms().toString());
        steps(driver, "boot", "wait");
        server.stop();
        // the timer's end and its updates are set again
        assertEquals("[ru.yandex.parking.intent.action.ALARM, ru.yandex.parking.intent.action.UPDATE_TIMER]", alarms().toString());
    }

    private static void steps(AppDriver driver, String... steps) throws Exception {
        for (String step : steps) {
            driver.step(step);
        }
    }

    /** The actions of the alarms set, sorted. */
    private static Set<String> alarms() {
        Set<String> actions = new TreeSet<>();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }
}
