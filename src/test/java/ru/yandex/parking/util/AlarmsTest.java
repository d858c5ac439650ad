/*
 * Under Robolectric, asks the injected Alarms to schedule the parking-end alarm, the reminder and
 * the sync alarm. It then reads them back from the shadowed AlarmManager through scheduled, which
 * keys them by intent action and asserts that each is a broadcast aimed at its receiver class.
 * Sizes of that map count distinct actions, so the checks after cancelRemind, setRemind(0) and
 * cancel show which actions are still pending.
 */
package ru.yandex.parking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import roboguice.RoboGuice;

import ru.yandex.parking.receiver.AlarmReceiver;
import ru.yandex.parking.receiver.SyncParkingReceiver;

/** The parking-end alarm and the reminder as the injected Alarms schedules and cancels them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void endAndReminderScheduledForTheReceiverThenCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        Alarms alarms = RoboGuice.getInjector(app).getInstance(Alarms.class);
        ShadowAlarmManager manager = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Read once so that every trigger time below can be compared exactly.
        long now = System.currentTimeMillis();

        alarms.setAlarm(now + HOUR / 2);
        // setting again moves the alarm instead of adding one
        alarms.setAlarm(now + HOUR);
        // 900000 ms is 15 minutes, so the reminder fires a quarter hour before the end alarm.
        alarms.setRemind(now + HOUR - 900000L);
        alarms.setSyncAlarm();
        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = scheduled(manager);
        assertEquals(3, byAction.size());
        assertEquals(now + HOUR, byAction.get(AlarmReceiver.ACTION_ALARM).getTriggerAtMs());
        assertEquals(now + HOUR - 900000L, byAction.get(AlarmReceiver.ACTION_REMIND).getTriggerAtMs());
        // RTC_WAKEUP counts wall-clock milliseconds, the same base as System.currentTimeMillis.
        assertEquals(AlarmManager.RTC_WAKEUP, byAction.get(AlarmReceiver.ACTION_ALARM).getType());
        assertEquals(AlarmManager.RTC_WAKEUP, byAction.get(AlarmReceiver.ACTION_REMIND).getType());

        // no reminder (0) sets nothing; the end alarm and reminder go, the sync alarm stays
        alarms.cancelRemind();
        alarms.setRemind(0);
        assertEquals(2, scheduled(manager).size());
        // 600000 ms is a ten-minute reminder, set again so that cancel has a reminder to remove.
        alarms.setRemind(now + HOUR - 600000L);
        alarms.cancel();
        assertEquals(1, scheduled(manager).size());
        assertTrue(scheduled(manager).containsKey(SyncParkingReceiver.ACTION_SYNC_PARKING));
    }

    /** Scheduled alarms by action; each action must target its manifest receiver. */
    private static Map<String, ShadowAlarmManager.ScheduledAlarm> scheduled(ShadowAlarmManager manager) {
        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
            Class<?> receiver = intent.getAction().equals(SyncParkingReceiver.ACTION_SYNC_PARKING)
                    ? SyncParkingReceiver.class : AlarmReceiver.class;
            assertEquals(receiver.getName(), intent.getComponent().getClassName());
            // An alarm whose action was already seen replaces the earlier entry, so the map holds
            // one alarm per action.
            byAction.put(intent.getAction(), alarm);
        }
        return byAction;
    }
}
