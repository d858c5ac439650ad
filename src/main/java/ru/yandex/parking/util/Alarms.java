package ru.yandex.parking.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.inject.Inject;

import ru.yandex.parking.receiver.AlarmReceiver;
import ru.yandex.parking.receiver.ParkingTimerUpdateReceiver;
import ru.yandex.parking.receiver.SyncParkingReceiver;

/**
 * Schedules the parking alarms through AlarmManager: the end of parking and the reminder
 * (AlarmReceiver), the minute timer update (ParkingTimerUpdateReceiver) and the status sync
 * (SyncParkingReceiver). Each alarm has its own PendingIntent, so setting one again replaces it.
 */
public class Alarms {

    /**
     * The timer notification shows minutes, so it is refreshed once a minute.
     */
    public static final long UPDATE_TIMER_INTERVAL = 60000L;
    /**
     * SyncParkingService syncs at most once per three minutes.
     */
    public static final long SYNC_INTERVAL = 180000L;

    private final Context mContext;
    private final AlarmManager mAlarmManager;

    @Inject
    public Alarms(Context context) {
        mContext = context.getApplicationContext();
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The end of parking at the given wall-clock time. A time already past fires at once.
     */
    public void setAlarm(long time) {
        setExact(time, alarmIntent(AlarmReceiver.ACTION_ALARM));
    }

    /**
     * The reminder before the end. 0 or a time already past means no reminder and sets nothing.
     */
    public void setRemind(long time) {
        if (time > System.currentTimeMillis()) {
            setExact(time, alarmIntent(AlarmReceiver.ACTION_REMIND));
        }
    }

    public void cancelAlarm() {
        mAlarmManager.cancel(alarmIntent(AlarmReceiver.ACTION_ALARM));
    }

    public void cancelRemind() {
        mAlarmManager.cancel(alarmIntent(AlarmReceiver.ACTION_REMIND));
    }

    /**
     * Repeats every minute from now, and only while the device is awake.
     */
    public void setUpdateTimerAlarm() {
        mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                UPDATE_TIMER_INTERVAL, updateTimerIntent());
    }

    /**
     * With clearNotification the timer notification goes too; without it the last text stays.
     */
    public void cancelUpdateTimerAlarm(boolean clearNotification) {
        mAlarmManager.cancel(updateTimerIntent());
        if (clearNotification) {
            Notifications.clearTimer(mContext);
        }
    }

    /**
     * One sync three minutes from now; SyncParkingService sets the next one on each round.
     */
    public void setSyncAlarm() {
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + SYNC_INTERVAL, syncIntent());
    }

    public void cancelSyncAlarm() {
        mAlarmManager.cancel(syncIntent());
    }

    /**
     * Everything of a parking: end, reminder, timer updates and the timer notification. The sync
     * alarm is left alone.
     */
    public void cancel() {
        cancelAlarm();
        cancelRemind();
        cancelUpdateTimerAlarm(true);
    }

    /**
     * Exact where the system allows it; otherwise the system may deliver it a little later.
     */
    private void setExact(long time, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || mAlarmManager.canScheduleExactAlarms())) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
        }
    }

    private PendingIntent alarmIntent(String action) {
        return broadcast(new Intent(mContext, AlarmReceiver.class).setAction(action));
    }

    private PendingIntent updateTimerIntent() {
        return broadcast(new Intent(mContext, ParkingTimerUpdateReceiver.class)
                .setAction(ParkingTimerUpdateReceiver.ACTION_UPDATE_TIMER));
    }

    private PendingIntent syncIntent() {
        return broadcast(new Intent(mContext, SyncParkingReceiver.class)
                .setAction(SyncParkingReceiver.ACTION_SYNC_PARKING));
    }

    private PendingIntent broadcast(Intent intent) {
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
