/*
 * Acts on the payment status saved in Storage. A successful post-pay payment that needs a double
 * check is handed to PaymentRecheckService. Any other successful payment starts the timer: the end
 * alarm is set (15 minutes after start in post-pay mode, otherwise at start plus duration, with a
 * reminder 15 minutes before the end), and the state is saved as started and "status_resolved".
 * Then geofencing may start, timer updates are scheduled, and SHOW_PAYMENT_STATUS is broadcast. An
 * unsuccessful status is saved back and reported if cancelled or unrefundable, and a not-paid
 * notification is shown.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.yandex.metrica.YandexMetrica;

import roboguice.RoboGuice;

import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.PaymentRecheckService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.LatLng;
import ru.yandex.parking.util.Notifications;
import ru.yandex.parking.util.Statuses;

public class PaymentStatusReceiver extends BroadcastReceiver {

    @Inject
    private Storage mStorage;

    @Inject
    private Alarms mAlarm;

    /**
     * Sends a global broadcast with the SHOW_PAYMENT_STATUS action; both outcomes of onReceive
     * call it after saving the state.
     */
    public static void broadcastStatus(Context ctx) {
        Intent intent = new Intent("ru.yandex.parking.intent.action.SHOW_PAYMENT_STATUS");

        ctx.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RoboGuice.getInjector(context.getApplicationContext()).injectMembers(this);

        PaymentStateEntity payment = mStorage.getPaymentState();
        if (payment == null) {
            return;
        }

        String status = payment.getStatus();
        boolean doubleCheckRequired = payment.isDoubleCheckRequired();

        if (Statuses.isSuccessful(status)) {
            // The recheck path neither changes the timer nor saves the state here.
            if (doubleCheckRequired && payment.isPostPayMode()) {
                PaymentRecheckService.start(context, status);
            } else {
                YandexMetrica.reportEvent("timer.started");

                PaymentStateEntity.StateTimer timer = payment.getTimer();

                // 900000 ms = 15 minutes
                if (payment.isPostPayMode()) {
                    mAlarm.setAlarm(timer.getTime() + 900000L);
                } else {
                    // The additional duration is folded into the seconds-left value once and then
                    // zeroed, so after the save below a repeated delivery won't add it again.
                    if (timer.getAdditionalDuration() != 0) {
                        timer.setSecondsLeftInMillis(timer.getDuration() + timer.getAdditionalDuration());
                        timer.setAdditionalDuration(0L);
                    }

                    mAlarm.setAlarm(timer.getTime() + timer.getDuration());

                    // For example, a start at T with a duration of 3,600,000 ms puts the alarm at
                    // T+3,600,000 and the reminder at T+2,700,000; the remind time is stored even
                    // when it is not scheduled.
                    long remind = timer.getTime() + timer.getDuration() - 900000L;
                    timer.setRemind(remind);

                    // The reminder is scheduled only if the duration is longer than 15 minutes;
                    // otherwise it would fall at or before the start time.
                    if (timer.getDuration() > 900000L) {
                        mAlarm.setRemind(remind);
                    }
                }

                timer.setStarted(true);
                payment.setTimer(timer);
                payment.setPostPayMode(payment.isPostPayMode());
                payment.setStatus("status_resolved");

                mStorage.setPaymentState(payment);

                // Geofencing runs only for prepaid sessions with the end-when-leaving setting, and
                // it is centred on the location saved when parking started.
                if (!payment.isPostPayMode() && mStorage.isEndParkingWhenLeave()) {
                    LatLng latLng = mStorage.getUserLocationWhenParkingStarted();

                    GeofencingParkingService.start(context, latLng);
                }

                mAlarm.setUpdateTimerAlarm();

                broadcastStatus(context);
                Notifications.clearParkingNotPayed(context);
            }
        } else {
            // Writes back the state just read, so the unsuccessful status stays stored.
            mStorage.setPaymentState(payment);

            if (Statuses.isCancelled(status) || Statuses.isUnrefundable(status)) {
                YandexMetrica.reportEvent("payment.cancelled");
            }

            Notifications.parkingNotPayed(context);
            broadcastStatus(context);
        }
    }

}
