/*
 * Background service that asks the server for the current parking payment status and mirrors the
 * answer into Storage, alarms and an ACTION_UPDATE_PARKING broadcast. onStartCommand either syncs
 * at once or posts SyncRunnable on the injected Handler so that syncs stay spaced by
 * Alarms.SYNC_INTERVAL. sync() stops the service when neither token is stored; otherwise it
 * re-arms the sync alarm and sends the status request. PaymentStatusListener then clears a stale
 * unpaid state, stops, or rebuilds the payment state with its timer, reminder and expiry alarms.
 * When the parking changed or no ParkingEntity is cached, it chains to InfoListener for the
 * address; each listener path ends with stopSelf().
 */
package ru.yandex.parking.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.ParkingInfoEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.PaymentStatusEntity;
import ru.yandex.parking.net.request.get.GetParkingInfoRequest;
import ru.yandex.parking.net.request.post.PaymentStatusRequest;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;

public class SyncParkingService extends Service {

    private static final String TAG = SyncParkingService.class.getSimpleName();
    /**
     * Broadcast action sent after a sync; STATUS_EXTRA carries the status string, which is null
     * when InfoListener fails or no payment state exists.
     */
    public static final String ACTION_UPDATE_PARKING = "ru.yandex.parking.intent.action.UPDATE_PARKING";
    public static final String STATUS_EXTRA = "status_extra";
    /**
     * Read in onStartCommand; a missing extra defaults to true, so a plain start syncs
     * immediately.
     */
    private static final String SYNC_NOW_EXTRA = "sync_now_extra";
    /**
     * Sent as the service order id in every payment status request.
     */
    private static final String PARKING_ID = "0";

    /**
     * Created and started in onCreate rather than injected, and stopped in onDestroy.
     */
    private SpiceManager mSpiceManager;
    @Inject
    private PaymentStatusRequest mStatusRequest;
    @Inject
    private GetParkingInfoRequest mInfoRequest;
    @Inject
    private Storage mStorage;
    @Inject
    @Named("service_token")
    private String mServiceToken;
    @Inject
    private Alarms mAlarm;
    /**
     * Kept as one instance so removeCallbacks in onStartCommand and onDestroy can cancel a
     * postponed sync.
     */
    private SyncRunnable mSyncRunnable = new SyncRunnable();
    @Inject
    private Handler mHandler;

    /**
     * With syncNow false, the service may postpone the request when the last sync was recent.
     */
    public static void start(Context context, boolean syncNow) {
        Intent intent = new Intent(context, SyncParkingService.class);
        intent.putExtra(SYNC_NOW_EXTRA, syncNow);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, SyncParkingService.class);
        context.stopService(intent);
    }

    private static void broadcastStatus(Context ctx) {
        broadcastStatus(ctx, null);
    }

    /**
     * A null status is allowed and reaches receivers as a null extra.
     */
    private static void broadcastStatus(Context ctx, String status) {
        Intent intent = new Intent(ACTION_UPDATE_PARKING);
        intent.putExtra(STATUS_EXTRA, status);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection happens here, before any onStartCommand call, because that method needs
        // mAlarm, mHandler and mStorage.
        mSpiceManager = new SpiceManager(ParkingSpiceService.class);
        mSpiceManager.start(this);
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Drops a postponed sync so it cannot run on a destroyed service.
            mHandler.removeCallbacks(mSyncRunnable);
            // shouldStop is only called on a started manager.
            if (mSpiceManager.isStarted()) {
                mSpiceManager.shouldStop();
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears both the alarm and any pending runnable first, so only one future sync stays
        // scheduled; sync() re-arms the alarm.
        mAlarm.cancelSyncAlarm();
        mHandler.removeCallbacks(mSyncRunnable);
        if (intent.getBooleanExtra(SYNC_NOW_EXTRA, true)) {
            sync();
        } else {
            // Syncs at most once per three minutes; otherwise postpone until the interval has passed
            long lastSyncTime = mStorage.getLastSyncTime();
            if (System.currentTimeMillis() - lastSyncTime < Alarms.SYNC_INTERVAL) {
                // Waits out the rest of Alarms.SYNC_INTERVAL (three minutes), e.g. a sync 60000 ms
                // ago gives a delay of 180000 - 60000 = 120000 ms.
                mHandler.postDelayed(mSyncRunnable, Alarms.SYNC_INTERVAL - (System.currentTimeMillis() - lastSyncTime));
            } else {
                sync();
            }
        }
        // The system will not recreate the service after killing it; the next sync comes from the
        // alarm or an explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven by start() and stop().
        return null;
    }

    /**
     * Reuses the one injected request object, so its token and order id are set again before each
     * execute.
     */
    private void requestPaymentStatus() {
        mStatusRequest.setServiceToken(mServiceToken);
        mStatusRequest.setServiceOrderId(PARKING_ID);
        mSpiceManager.execute(mStatusRequest, new PaymentStatusListener());
    }

    private void requestParkingAddress(String businessOid) {
        mInfoRequest.setId(businessOid);
        mSpiceManager.execute(mInfoRequest, new InfoListener());
    }

    private void sync() {
        Logs.log(TAG, "sync");
        // With no user token and no synthetic token there is nothing to query, so the service ends
        // without a request.
        if (Strs.isNullOrEmpty(mStorage.getToken()) && Strs.isNullOrEmpty(mStorage.getSyntheticToken())) {
            stopSelf();
        } else {
            // The alarm is re-armed before the request, so a later sync is scheduled even if this
            // one fails.
            mAlarm.setSyncAlarm();
            requestPaymentStatus();
        }
    }

    private class SyncRunnable implements Runnable {

        @Override
        public void run() {
            sync();
        }
    }

    private class PaymentStatusListener implements RequestListener<PaymentStatusEntity> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // A failed request still counts as a sync, so postponed starts wait the full interval
            // before retrying.
            mStorage.setLastSyncTime(System.currentTimeMillis());
            Logs.ex(ex);
            stopSelf();
        }

        @Override
        public void onRequestSuccess(PaymentStatusEntity statusEntity) {
            mStorage.setLastSyncTime(System.currentTimeMillis());
            // With no order or a pending one, a local state that is priced, still running and has
            // no user ticket is treated as stale: its alarms, geofencing and screen services are
            // stopped and the state is cleared.
            if (Statuses.isNoOrder(statusEntity.getStatus()) || Statuses.isPending(statusEntity.getStatus())) {
                PaymentStateEntity paymentState = mStorage.getPaymentState();
                boolean isPaid = paymentState != null && !Strs.isNullOrEmpty(paymentState.getUserTicket());
                if (paymentState != null && !paymentState.isTimeRanOut() && !isPaid && !Strs.isNullOrEmpty(paymentState.getPrice())) {
                    mAlarm.cancel();
                    GeofencingParkingService.stop(getApplicationContext());
                    ScreenStateChangeDetectorService.stop(getApplicationContext());
                    mStorage.setPaymentState(null);
                }
                broadcastStatus(SyncParkingService.this, statusEntity.getStatus());
                stopSelf();
            } else if (statusEntity.isReadyToPay() == null || !statusEntity.isReadyToPay()) {
                stopSelf();
            } else if (statusEntity.isReadyToPay()) {
                PaymentStateEntity paymentState = mStorage.getPaymentState();
                if (paymentState == null) {
                    paymentState = new PaymentStateEntity();
                }
                // Compared before the parking id is overwritten below; getBusinessOid must be
                // non-null here.
                boolean sameCarVisited = statusEntity.getBusinessOid().equals(paymentState.getParkingId());

                paymentState.setParkingId(statusEntity.getBusinessOid());
                paymentState.setParkingName(statusEntity.getParkingName());
                paymentState.setOrderId(statusEntity.getServiceOrderId());
                paymentState.setPaymentId(statusEntity.getParkingId());

                PaymentStateEntity.StateTimer timer = new PaymentStateEntity.StateTimer();
                // The server reports seconds, and the timer takes milliseconds: 600 seconds left
                // becomes 600000 ms.
                timer.setSecondsLeftInMillis(TimeUnit.SECONDS.toMillis(statusEntity.getSecondsLeft()));
                timer.setSecondsSpentInMillis(TimeUnit.SECONDS.toMillis(statusEntity.getSecondsSpent()));
                // The start time is set to now minus the spent value read back from the timer.
                timer.setTime(System.currentTimeMillis() - timer.getSecondsSpent());
                timer.setStarted(true);
                paymentState.setTimer(timer);

                // Cancelled before it is set again, so repeated syncs do not stack timer update
                // alarms.
                mAlarm.cancelUpdateTimerAlarm(false);
                mAlarm.setUpdateTimerAlarm();

                // The reminder lead is the user's manual value, or else fifteen minutes (900000
                // ms).
                long remindTime = paymentState.isRemindChangedManually() ? paymentState.getRemindTime() : AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                // Example: 3600000 ms left with a 900000 ms lead gives a reminder at now + 2700000
                // ms.
                long remindInMillis = System.currentTimeMillis() + timer.getSecondsLeft() - remindTime;

                // A zero lead turns the reminder off, and no reminder is set when less time is
                // left than the lead.
                if (remindTime != 0 && remindInMillis > System.currentTimeMillis()) {
                    timer.setRemind(remindInMillis);
                    mAlarm.cancelRemind();
                    mAlarm.setRemind(remindInMillis);
                }

                // The expiry alarm is only set while time remains.
                if (timer.getSecondsLeft() > 0) {
                    mAlarm.setAlarm(System.currentTimeMillis() + timer.getSecondsLeft());
                }

                paymentState.setStatus("status_resolved");
                paymentState.setStatusShowed(true);

                // Persisted before the address request, so InfoListener reads this updated state.
                mStorage.setPaymentState(paymentState);

                // The address is fetched when the parking changed or no parking entity is cached;
                // otherwise the stored data is broadcast at once.
                if (!sameCarVisited || mStorage.getParkingEntity() == null) {
                    requestParkingAddress(statusEntity.getBusinessOid());
                } else {
                    broadcastStatus(SyncParkingService.this, paymentState.getStatus());
                    stopSelf();
                }
            }
        }
    }

    private class InfoListener implements RequestListener<ResponseProtos.Response> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // On failure the cached parking entity and the address are cleared, so stale location
            // data is not shown; receivers get a null status.
            PaymentStateEntity paymentState = mStorage.getPaymentState();
            if (paymentState != null) {
                mStorage.setParkingEntity(null);
                paymentState.setParkingAddress(null);
                mStorage.setPaymentState(paymentState);
            }
            broadcastStatus(SyncParkingService.this);
            stopSelf();
        }

        @Override
        public void onRequestSuccess(ResponseProtos.Response res) {
            Context context = getApplicationContext();
            ParkingInfoEntity entity = ParkingInfoEntity.fromResponse(res, null,null, context);
            PaymentStateEntity paymentState = mStorage.getPaymentState();
            String status = null;
            // If the payment state was cleared meanwhile, nothing is stored and a null status is
            // broadcast.
            if (paymentState != null) {
                paymentState.setParkingAddress(entity.getAddress());

                ParkingEntity parkingEntity = ParkingEntity.fromParkingInfoEntity(entity);
                parkingEntity.setIcon(mStorage.getOverlays().parkedOverlayDrawable());

                mStorage.setPaymentState(paymentState);
                mStorage.setParkingEntity(parkingEntity);

                status = parkingEntity.getStatus();
                // Stopped first and restarted at the new point only when the setting is on, so
                // this path leaves at most one geofence running.
                GeofencingParkingService.stop(getApplicationContext());
                if (mStorage.isEndParkingWhenLeave()) {
                    GeofencingParkingService.start(getApplicationContext(), parkingEntity.getGeoPoint());
                }
            }
            broadcastStatus(SyncParkingService.this, status);
            stopSelf();
        }
    }
}
