/*
 * Refreshes the ongoing timer notification each time UPDATE_TIMER fires. Other actions are ignored
 * before any injection happens. Without a started timer, it cancels all alarms and stops the
 * screen-state service. Otherwise it computes the time left, rounded up to whole minutes. While
 * time remains, it updates the notification and makes sure the screen-state detector is running.
 * Once time runs out, it cancels the update alarm, stops the screen-state and geofencing services,
 * and shows the finished text.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.ScreenStateChangeDetectorService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Notifications;

public class ParkingTimerUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = ParkingTimerUpdateReceiver.class.getSimpleName();

    public static final String ACTION_UPDATE_TIMER = "ru.yandex.parking.intent.action.UPDATE_TIMER";

    @Inject
    private Storage mStorage;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logs.log(TAG, "onReceive " + action);
        // The action is checked before injecting, so foreign actions skip the injector entirely.
        if (!ACTION_UPDATE_TIMER.equals(action)) {
            return;
        }

        RoboGuice.getInjector(context.getApplicationContext()).injectMembers(this);

        PaymentStateEntity payment = mStorage.getPaymentState();

        // A missing payment, a missing timer or a timer that was never started all count as no
        // active session.
        if (payment == null || payment.getTimer() == null || !payment.getTimer().isStarted()) {
            Alarms alarms = RoboGuice.getInjector(context.getApplicationContext()).getInstance(Alarms.class);
            alarms.cancel();
            ScreenStateChangeDetectorService.stop(context);
            return;
        }

        PaymentStateEntity.StateTimer timer = payment.getTimer();
        // For example, with a start at T, a duration of 7,200,000 ms and the current time at
        // T+1,800,000, timeLeft is 5,400,000: h=1, m=30 and the remainder is 0, so no rounding
        // happens and the text reads 01:30.
        long timeLeft = timer.getTime() + timer.getDuration() - System.currentTimeMillis();
        long hoursLeft = TimeUnit.MILLISECONDS.toHours(timeLeft);
        long minutesLeft = TimeUnit.MILLISECONDS.toMinutes(timeLeft - TimeUnit.HOURS.toMillis(hoursLeft));
        long secondsLeft = timeLeft - (TimeUnit.HOURS.toMillis(hoursLeft) + TimeUnit.MINUTES.toMillis(minutesLeft));

        // round the remaining time up to a whole minute
        if (secondsLeft > 0) {
            minutesLeft += 1;

            if (minutesLeft >= 60) {
                minutesLeft = 0;
                hoursLeft += 1;
            }
        }

        boolean postPayMode = payment.isPostPayMode();

        // A timeLeft of exactly zero or below takes the finished branch; the rounded h and m are
        // unused there.
        if (timeLeft > 0) {
            Notifications.updateTimer(context, String.format(Locale.ENGLISH, "%s %02d:%02d",
                    context.getString(R.string.tile_to_leave),
                    hoursLeft, minutesLeft), postPayMode);
            startScreenStateDetectorServiceIfNeed(context);
        } else {
            Logs.log(TAG, context.getString(R.string.parking_finished));
            RoboGuice.getInjector(context.getApplicationContext()).getInstance(Alarms.class).cancelUpdateTimerAlarm(false);
            ScreenStateChangeDetectorService.stop(context);
            GeofencingParkingService.stop(context);
            Notifications.updateTimer(context, context.getString(R.string.parking_finished), postPayMode);
        }
    }

    /**
     * Starts the service only when it reports not started, so repeated timer ticks don't start it
     * again.
     */
    private void startScreenStateDetectorServiceIfNeed(Context context) {
        if (!ScreenStateChangeDetectorService.isStarted()) {
            ScreenStateChangeDetectorService.start(context);
        }
    }
}
