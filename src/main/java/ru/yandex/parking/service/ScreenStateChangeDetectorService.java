/*
 * Keeps the timer update alarm in step with the screen while the service runs: screen-on sets the
 * alarm and screen-off cancels it. The receiver is registered in onCreate and unregistered in
 * onDestroy, because Android delivers screen on and off broadcasts only to receivers registered at
 * runtime.
 */
package ru.yandex.parking.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Logs;

public class ScreenStateChangeDetectorService extends Service {

    /**
     * Tells whether an instance exists: set in onCreate and cleared in onDestroy.
     */
    private static boolean isStarted;
    private static final String TAG = ScreenStateChangeDetectorService.class.getSimpleName();
    @Inject
    private Alarms mAlarms;

    private BroadcastReceiver mReceiver;

    /**
     * Repeated starts reach the running instance without calling onCreate again, so the receiver
     * is registered once.
     */
    public static void start(final Context context) {

        Logs.log(TAG, "start");

        final Intent intent = new Intent(context, ScreenStateChangeDetectorService.class);
        context.startService(intent);

    }

    public static void stop(final Context context) {

        Logs.log(TAG, "stop");

        final Intent intent = new Intent(context, ScreenStateChangeDetectorService.class);
        context.stopService(intent);

    }

    public static boolean isStarted() {
        return isStarted;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Logs.log(TAG, "onCreate");

        isStarted = true;

        // Injection happens before the receiver is registered, so mAlarms is set when the first
        // broadcast arrives.
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {

                Logs.log(TAG, intent.getAction());

                final String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {

                    mAlarms.setUpdateTimerAlarm();

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                    mAlarms.cancelUpdateTimerAlarm(false);

                }

            }

        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Logs.log(TAG, "onDestroy");

        isStarted = false;

        // Undoes the registration from onCreate; each created instance registers exactly one
        // receiver.
        unregisterReceiver(mReceiver);

    }

}
