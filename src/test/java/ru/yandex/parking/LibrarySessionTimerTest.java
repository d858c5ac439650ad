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
import org.robolectric.RuntimeEnvironment;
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
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LibrarySessionTimerTest extends DeviceConfig {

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
