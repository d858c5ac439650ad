/*
 * Handles the alarm and reminder broadcasts of a parking session. It acquires a wake lock, injects
 * its fields, pings LocalAlarmReceiver through a local broadcast, and then reads the stored
 * payment state. For ACTION_ALARM it opens AlarmActivity if the app is in the foreground, or
 * otherwise posts the "parking finished" notification. For any other action it works out the time
 * left, rounded up to a whole minute. On ACTION_REMIND it posts a "time to leave" notification,
 * unless the timer is already visible, and then saves the payment with the manual-remind flag
 * cleared.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.inject.Inject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import roboguice.inject.InjectResource;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.AlarmActivity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Notifications;
import ru.yandex.parking.util.Wakes;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String TAG = "AlarmReceiver";

    public static final String ACTION_ALARM = "ru.yandex.parking.intent.action.ALARM";
    public static final String ACTION_REMIND = "ru.yandex.parking.intent.action.REMIND";

    @Inject
    private Storage mStorage;

    @InjectResource(R.string.parking_finished)
    private String mFinished;

    @InjectResource(R.string.tile_to_leave)
    private String mLeft;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Wakes.acquire(ctx);

        // The system creates receivers itself, so RoboGuice injects the fields by hand on every
        // call; mStorage, mFinished and mLeft stay null until this line runs.
        RoboGuice.getInjector(ctx.getApplicationContext()).injectMembers(this);

        // The local broadcast goes out before the payment-state check, so RootActivity refreshes
        // its buttons for any action, even when no payment is stored.
        Intent local = new Intent(LocalAlarmReceiver.ACTION);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(local);


        String action = intent.getAction();

        PaymentStateEntity payment = mStorage.getPaymentState();
        // With no stored payment there is no session, so the wake lock is released and any timer
        // notification is cleared.
        if (payment == null) {
            Log.i(TAG, "AlarmReceiver invoked when app not it payment state");
            Wakes.release();
            Notifications.clearTimer(ctx);
        } else {
            boolean postPayMode = payment.isPostPayMode();


            if (action.equals(ACTION_ALARM)) {
                if (mStorage.isAppInForeground()) {
                    AlarmActivity.start(ctx, null, true);
                } else {
                    Notifications.notifyDefault(ctx, mFinished, postPayMode);
                }

                Wakes.release();
            } else {
                PaymentStateEntity.StateTimer timer = payment.getTimer();

                if (timer == null) {
                    Log.i(TAG, "AlarmReceiver invoked when has no timer setup");
                    Wakes.release();
                } else {
                    // Remaining time is the duration minus the time elapsed since the timer's
                    // start, in ms; with a duration of 3,600,000 started 1,000,000 ms ago, left is
                    // 2,600,000.
                    long left = timer.getDuration() - (System.currentTimeMillis() - timer.getTime());

                    long h = TimeUnit.MILLISECONDS.toHours(left);
                    long m = TimeUnit.MILLISECONDS.toMinutes(left - TimeUnit.HOURS.toMillis(h));
                    // s holds the leftover milliseconds, not seconds: 2,600,000 ms gives h=0, m=43
                    // and s=20,000, which the rounding below turns into 00:44; 3,599,500 ms gives
                    // m=59 and then rolls over to 01:00.
                    long s = left - (TimeUnit.HOURS.toMillis(h) + TimeUnit.MINUTES.toMillis(m));

                    // round the remaining time up to a whole minute
                    if (s > 0) {
                        m += 1;

                        if (m >= 60) {
                            m = 0;
                            h += 1;
                        }
                    }


                    // The outer else is reached for every action other than ACTION_ALARM, so the
                    // action is checked again here.
                    if (ACTION_REMIND.equals(action)) {
                        if (!mStorage.isTimerVisible()) {
                            // Locale.ENGLISH keeps the digits Latin, producing text such as
                            // "<mLeft> 00:44".
                            Notifications.notifyDefault(ctx,
                                    String.format(Locale.ENGLISH, "%s %02d:%02d", mLeft, h, m),
                                    postPayMode);
                        }

                        // A delivered reminder clears the manual-change flag, and the state is
                        // saved back so later readers see it.
                        payment.setRemindChangedManually(false);
                        mStorage.setPaymentState(payment);


                        Wakes.release();
                    }
                }
            }
        }

    }
}
