/*
 * Re-checks, after a payment, whether the stored parking session still has anything to pay. Each
 * start intent with extras raises a pending counter and sends a prices request built from the
 * stored payment state, the post-pay ticket and the first phone. The listener either reopens
 * PaymentActivity when some method returns a non-zero price, or clears the double-check flag and
 * broadcasts the payment status. Every listener outcome calls finishCheck, which stops the service
 * once the counter reaches zero. The injected fields must be set in onCreate before any start
 * command arrives.
 */
package ru.yandex.parking.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.springframework.util.CollectionUtils;

import roboguice.RoboGuice;

import ru.yandex.parking.activity.PaymentActivity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.ServiceEntity;
import ru.yandex.parking.entity.ServicePrice;
import ru.yandex.parking.net.request.post.ParkingPricesRequest;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Strs;

public class PaymentRecheckService extends Service {

    /**
     * Key under which start() stores the status string; onStartCommand reads it back with the same
     * key.
     */
    public static final String PAYMENT_STATUS_EXTRA = "payment_status_key";

    @Inject
    @Named("service_token")
    private String mServiceToken;
    @Inject
    @Named("service_product_id")
    private String mProductId;
    @Inject
    private Storage mStorage;
    @Inject
    private ParkingPricesRequest mPricesRequest;

    private SpiceManager mSpiceManager;

    private int mPendingChecks;
    private int mLastStartId;

    /**
     * Repeated calls while the service runs reach onStartCommand of the same instance, and each
     * one adds one pending check.
     */
    public static void start(final Context ctx, final String status) {

        final Intent checkIntent = new Intent(ctx, PaymentRecheckService.class);
        checkIntent.putExtra(PAYMENT_STATUS_EXTRA, status);
        ctx.startService(checkIntent);

    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Started together with the service so requests can be executed from onStartCommand
        // onward; onDestroy stops it.
        mSpiceManager = new SpiceManager(ParkingSpiceService.class);
        mSpiceManager.start(this);

        // Fills the @Inject fields; this must happen before onStartCommand, which reads mStorage,
        // mPricesRequest and the token fields.
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);

    }

    @Override
    public void onDestroy() {

        // The finally block makes super.onDestroy run even if stopping the SpiceManager throws.
        try {

            if (mSpiceManager.isStarted()) {
                mSpiceManager.shouldStop();
            }

        } finally {
            super.onDestroy();
        }

    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        final Bundle sourceBundle = intent.getExtras();
        // Kept for finishCheck, which passes the newest id to stopSelf(int); Android ignores that
        // call if a later start id has arrived, so a newer request is not cut short.
        mLastStartId = startId;
        // An intent without extras only updates the start id and adds no pending check.
        if (sourceBundle != null) {
            mPendingChecks++;
            final String status = sourceBundle.getString(PAYMENT_STATUS_EXTRA);
            executeDoubleCheck(this, status);
        }

        // If the process is killed, Android restarts the service and redelivers the last intent,
        // so the check runs again.
        return START_REDELIVER_INTENT;

    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    private void finishCheck() {
        // Example: two starts leave mPendingChecks at 2; the first result drops it to 1 and
        // nothing stops, and the second drops it to 0 and calls stopSelf(mLastStartId). Clamping
        // to zero keeps an extra call from making the count negative.
        if (--mPendingChecks <= 0) {
            mPendingChecks = 0;
            stopSelf(mLastStartId);
        }
    }

    protected void executeDoubleCheck(final Context context, final String paymentStatus) {

        // The payment id in stored state is sent as the parking id; PaymentService fills that
        // field from the server's parking id when a status is ready to pay.
        final String parkingId = mStorage.getPaymentState().getPaymentId();
        final String userTicket = mStorage.getPostPayTicket();

        final ServiceEntity.ServiceDescription description = new ServiceEntity.ServiceDescription();
        description.setParkingId(parkingId);
        description.setUserTicket(userTicket);
        description.setPhone(mStorage.getFirstPhone());

        final ServiceEntity service = new ServiceEntity();
        service.setServiceToken(mServiceToken);
        service.setProductId(mProductId);
        service.setDescription(description);

        // The injected request is reused, so each call overwrites its body before executing it.
        mPricesRequest.setObject(service);
        mSpiceManager.execute(mPricesRequest, new PricesListener(context, paymentStatus));

    }

    private class PricesListener implements RequestListener<ServicePrice> {

        private Context mContext;

        public PricesListener(final Context context, final String paymentStatus) {
            mContext = context;
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {

            // A failed price lookup leaves stored state as it is; the broadcast only tells
            // receivers to re-read it.
            PaymentService.broadcastStatus(mContext);
            finishCheck();

        }

        @Override
        public void onRequestSuccess(final ServicePrice entity) {

            // A non-zero price means payment is still due: reopen the payment screen
            if (!CollectionUtils.isEmpty(entity.getPriceMethods()))
                for (final PaymentEntity paymentMethod: entity.getPriceMethods()) {
                    final String priceStr = paymentMethod.getPrice();
                    // Null or empty prices are skipped; "0.00" parses to 0.0 and counts as paid,
                    // while "150" counts as due and ends the loop at the first such method.
                    if (!Strs.isNullOrEmpty(priceStr) && 0.0 != Double.parseDouble(priceStr)) {
                        final PaymentStateEntity paymentState = mStorage.getPaymentState();
                        // The status is cleared and saved before the activity starts, so the
                        // payment screen reads the reset state.
                        paymentState.setStatus(null);

                        mStorage.setPaymentState(paymentState);

                        final Intent intent = new Intent(PaymentRecheckService.this, PaymentActivity.class);
                        // Needed because startActivity is called from a Service context, which has
                        // no activity task to join.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // This path does not clear the double-check flag.
                        finishCheck();
                        return;
                    }
                }

            // Reached when the list is empty or every price is empty or zero; only then is the
            // double-check flag cleared.
            final PaymentStateEntity paymentState = mStorage.getPaymentState();
            paymentState.setDoubleCheckRequired(false);
            mStorage.setPaymentState(paymentState);

            PaymentService.broadcastStatus(mContext);
            finishCheck();

        }

    }

}
