/*
 * Posts and cancels the app's status-bar notifications under fixed ids, so a new post with the
 * same id replaces the earlier one. Plain messages go through createBuilder. The parking timer
 * uses createTimerBuilder, whose ongoing notification opens AlarmActivity and offers a leave
 * action, plus an extend action unless post-pay mode is on. The static parkingTimerBuilder is
 * shared state: updateTimer builds it once and afterwards only swaps its text. notifyDefault and
 * clearTimer reset it to null so the next update rebuilds it; every post goes through notify(int,
 * Context, Builder).
 */
package ru.yandex.parking.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.AlarmActivity;
import ru.yandex.parking.activity.RootActivity;

public class Notifications {

    /**
     * Each id names one notification slot; posting again with an id replaces what that slot shows.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final int NOTIFICATION_PARKING_STATUS_ID = 1;
    public static final int NOTIFICATION_LEAVE_FROM_PARKING_ID = 2;
    public static final int NOTIFICATION_PARKING_NOT_PAYED = 4;

    /**
     * Timer builder kept between updateTimer calls, so repeated updates reuse the same silent,
     * ongoing notification instead of building a new one each call.
     */
    private static NotificationCompat.Builder parkingTimerBuilder;

    /**
     * Posts a timer notification with sound and vibration defaults in the timer slot, then clears
     * the cached builder so the next updateTimer starts a new silent one.
     */
    public static void notifyDefault(Context context, String message, boolean isPostPayMode) {
        notify(NOTIFICATION_PARKING_STATUS_ID, context, createTimerBuilder(context, message, false, isPostPayMode));
        parkingTimerBuilder = null;
    }

    public static void notify(Context context, String message) {
        Intent intent = new Intent(context, RootActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing RootActivity to the top and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notify(NOTIFICATION_ID, context, createBuilder(context, message, intent));
    }

    public static void updateTimer(Context context, String message, boolean isPostPayMode) {
        // Only the first call after a reset builds the builder, so isPostPayMode takes effect only
        // then; a mode change while a builder is cached keeps the old actions until notifyDefault
        // or clearTimer resets it.
        if (parkingTimerBuilder == null) {
            parkingTimerBuilder = createTimerBuilder(context, message, true, isPostPayMode);
        } else {
            parkingTimerBuilder.setContentText(message);
        }
        notify(NOTIFICATION_PARKING_STATUS_ID, context, parkingTimerBuilder);
    }

    public static void clearTimer(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_PARKING_STATUS_ID);
        parkingTimerBuilder = null;
    }

    /**
     * Uses its own id, so it stays apart from the general message slot and clearParkingNotPayed
     * can remove it alone.
     */
    public static void parkingNotPayed(Context context) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notify(NOTIFICATION_PARKING_NOT_PAYED, context,
                createBuilder(context, context.getString(R.string.parking_not_payed), intent));
    }

    public static void clearParkingNotPayed(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_PARKING_NOT_PAYED);
    }

    public static void showLeaveFromParking(Context context) {
        String message = context.getString(R.string.your_leave_from_parking);
        Intent intent = new Intent(context, AlarmActivity.class);
        // The extra names the event for this notification; it travels in the intent that opens
        // AlarmActivity when the notification is tapped.
        intent.putExtra("metrica_event_extra_key", MetricaEvents.NOTIFICATION_AUTO_STOP);
        NotificationCompat.Builder builder = createBuilder(context, message, intent);
        // Raises the priority above what createBuilder sets.
        builder.setPriority(Notification.PRIORITY_MAX);
        notify(NOTIFICATION_LEAVE_FROM_PARKING_ID, context, builder);
    }

    protected static void notify(int id, Context context, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification is the older builder method for producing the Notification.
        notificationManager.notify(id, builder.getNotification());
    }

    protected static NotificationCompat.Builder createBuilder(Context context, String message, Intent intent) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_full_name));
        builder.setContentText(message);
        // Tapping dismisses these notifications; DEFAULT_ALL adds the system sound, vibration and
        // lights.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Big-text style lets long messages expand instead of being cut to one line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pIntent);
        return builder;
    }

    protected static NotificationCompat.Builder createTimerBuilder(Context context, String message, boolean silentNotification,
            boolean isPostPayMode) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_full_name));
        builder.setContentText(message);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it leaves
        // it in place; clearTimer removes it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        // Hides the timestamp and puts the timer at maximum priority.
        builder.setShowWhen(false);
        builder.setPriority(Notification.PRIORITY_MAX);
        // Silent builders, used by updateTimer, skip DEFAULT_ALL so text updates make no sound or
        // vibration.
        if (!silentNotification) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        Intent contentIntent = new Intent(context, AlarmActivity.class);
        contentIntent.setAction(AlarmActivity.AlarmAction.DEFAULT.toString());
        // An exact match with the parking_finished text decides whether a tap reports
        // NOTIFICATION_PARKING_FINISHED; any other message carries no event extra.
        if(context.getString(R.string.parking_finished).equals(message)) {
            contentIntent.putExtra("metrica_event_extra_key", MetricaEvents.NOTIFICATION_PARKING_FINISHED);
        }
        // All three intents use request code 0 but different actions, which keeps their
        // PendingIntents distinct. FLAG_CANCEL_CURRENT replaces any earlier one, so the extra
        // above is added or dropped afresh on each build.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pIntent);

        // Post-pay mode shows only the leave action.
        if (!isPostPayMode) {
            Intent extendIntent = new Intent(context, AlarmActivity.class);
            extendIntent.setAction(AlarmActivity.AlarmAction.EXTEND.toString());
            PendingIntent extendPendingIntent = PendingIntent.getActivity(context, 0, extendIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(0, context.getString(R.string.extend), extendPendingIntent);
        }

        Intent leaveIntent = new Intent(context, AlarmActivity.class);
        leaveIntent.setAction(AlarmActivity.AlarmAction.LEAVE_WITH_CONFIRMATION.toString());
        PendingIntent leavePendingIntent = PendingIntent.getActivity(context, 0, leaveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(0, context.getString(R.string.leave), leavePendingIntent);

        return builder;
    }
}
