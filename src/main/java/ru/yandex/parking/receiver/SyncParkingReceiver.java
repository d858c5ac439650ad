/*
 * Starts SyncParkingService with a true flag when the SYNC_PARKING action arrives; any other
 * action is ignored.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.yandex.parking.service.SyncParkingService;

public class SyncParkingReceiver extends BroadcastReceiver {
    public static final String ACTION_SYNC_PARKING =
            "ru.yandex.parking.intent.action.SYNC_PARKING";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(ACTION_SYNC_PARKING)) {
            SyncParkingService.start(ctx, true);
        }
    }
}
