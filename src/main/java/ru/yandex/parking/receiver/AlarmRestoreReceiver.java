/*
 * Re-schedules the alarms of a running parking timer from stored state. When a started timer
 * exists, it sets the end alarm at start time plus duration, the reminder at the timer's stored
 * remind time, and the periodic timer-update alarm; otherwise it does nothing.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;

/**
 * Восстанавливает будильники запущенного таймера парковки.
 *
 */
public class AlarmRestoreReceiver extends BroadcastReceiver {

    @Inject
    private Alarms mAlarm;

    @Inject
    private Storage mStorage;
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Fields are injected manually because the system instantiates the receiver; mAlarm and
        // mStorage are null before this call.
        RoboGuice.getInjector(ctx.getApplicationContext()).injectMembers(this);

        PaymentStateEntity payment = mStorage.getPaymentState();
        if (payment == null) {
            return;
        }

        PaymentStateEntity.StateTimer timer = payment.getTimer();

        if (timer != null && timer.isStarted()) {
            // For example, a start time T with a duration of 3,600,000 ms puts the end alarm at
            // T+3,600,000.
            mAlarm.setAlarm(timer.getTime() + timer.getDuration());
            mAlarm.setRemind(timer.getRemind());
            mAlarm.setUpdateTimerAlarm();
        }
    }

}
