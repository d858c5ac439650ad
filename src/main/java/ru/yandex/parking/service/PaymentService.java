/*
 * Runs a parking payment from order to final status and reports it through broadcasts and stored
 * state. An ACTION_PAY intent sends the order request. OrderListener then either hands SMS
 * confirmation to ConfirmMobileActivity and stops, or sends a confirm request whose
 * ConfirmListener saves the filled payment state and issues ACTION_CHECK_STATUS to this service.
 * The check path polls the status every PAYMENT_STATUS_DELAY ms while it is pending, then saves
 * the final state, broadcasts ACTION_PAYMENT_STATUS and stops. Order and confirm failures are kept
 * as the last exception and announced with ACTION_HANDLE_EXCEPTION; if still set after a delay,
 * they become a not-paid notification.
 */
package ru.yandex.parking.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.ConfirmMobileActivity;
import ru.yandex.parking.entity.ConfirmEntity;
import ru.yandex.parking.entity.OrderEntity;
import ru.yandex.parking.entity.OrderInfoEntity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.PaymentStatusEntity;
import ru.yandex.parking.net.request.post.ConfirmPaymentRequest;
import ru.yandex.parking.net.request.post.ParkingOrderRequest;
import ru.yandex.parking.net.request.post.PaymentStatusRequest;
import ru.yandex.parking.net.request.post.SendCvnRequest;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Notifications;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;

public class PaymentService extends Service {

    public static final String ACTION_PAY = "ru.yandex.parking.intent.action.PAY_STATUS";
    public static final String ACTION_CHECK_STATUS = "ru.yandex.parking.intent.action.CHECK_STATUS";
    /**
     * Sent after stored payment state changes; the intent carries no extras, so receivers read the
     * new state from Storage.
     */
    public static final String ACTION_PAYMENT_STATUS = "ru.yandex.parking.intent.action.PAYMENT_STATUS";
    public static final String ACTION_SHOW_PAYMENT_STATUS = "ru.yandex.parking.intent.action.SHOW_PAYMENT_STATUS";
    /**
     * Sent after an order or confirm failure, so a client can handle the stored exception before
     * the delayed notification fires.
     */
    public static final String ACTION_HANDLE_EXCEPTION = "ru.yandex.parking.intent.action.HANDLE_EXCEPTION";

    public static final String PAYMENT_STATE_ENTITY_EXTRA = "payment_state_entity_extra";
    public static final String ORDER_ENTITY_EXTRA = "order_entity_extra";
    public static final String PAYMENT_METHOD_ENTITY_EXTRA = "payment_method_entity_extra";
    public static final String PAYMENT_TYPE_EXTRA = "payment_type_extra";
    public static final String CONFIRM_EXTRA = "confirm_extra";
    /**
     * Set in onCreate and cleared in onDestroy, so it tells whether an instance currently exists.
     */
    public static boolean SERVICE_IS_STARTED = false;
    /**
     * Limit for counted status failures; PaymentStatusListener shows how the count reaches it.
     */
    private static final int PAYMENT_STATUS_REQUEST_RETRY_COUNT = 5;
    /**
     * Delay in milliseconds between status polls.
     */
    private static final long PAYMENT_STATUS_DELAY = 3000;
    /**
     * Time in milliseconds a client has to clear the last exception before the not-paid
     * notification is posted.
     */
    private static final long CHECK_HANDLE_EXCEPTION_DELAY = 3000;

    /**
     * Returned by onBind so clients in the same process can reach this instance, its last request
     * and its last exception.
     */
    private final IBinder mBinder = new LocalBinder();

    @Inject
    private Storage mStorage;
    @Inject
    private PaymentStateEntity.StateTimer mStateTimer;
    @Inject
    private ParkingOrderRequest mOrderRequest;
    @Inject
    private ConfirmPaymentRequest mConfirmRequest;
    @Inject
    private SendCvnRequest mCvnRequest;
    @Inject
    @Named("service_token")
    private String mServiceToken;
    @Inject
    private PaymentStatusRequest mStatusRequest;
    @Inject
    private Alarms mAlarms;

    private SpiceManager mSpiceManager;
    /**
     * Set only by ACTION_PAY and read by both the order and confirm listeners; it stays null if
     * only the check action has run.
     */
    private PaymentStateEntity mPayment;
    private PaymentEntity mPaymentMethod;
    /**
     * Order id whose status is polled; taken from stored state on each check and read again by
     * every delayed poll.
     */
    private String mPaymentId;
    private String mFinalPrice;
    private String mOrderId;
    private int mPaymentType;

    private Handler mHandler;
    private Runnable mCheckStatusRunnable;
    private Runnable mCheckHandleLastExceptionRunnable;

    /**
     * Counts failed status requests other than network errors; reset to 0 on each fresh check that
     * has no ConfirmEntity.
     */
    private int mStatusRequestRetryCount;

    /**
     * Never reset in this class, so the no-network notification appears at most once per service
     * instance.
     */
    private boolean mNotifiedNoNetwork;

    /**
     * Uses the caller's context, so PaymentRecheckService can send the same broadcast.
     */
    public static void broadcastStatus(Context ctx) {

        final Intent resultIntent = new Intent(ACTION_PAYMENT_STATUS);
        ctx.sendBroadcast(resultIntent);

    }

    public static void startCheckStatus(final Context ctx) {
        startCheckStatus(ctx, null);
    }

    /**
     * A null confirmEntity is also stored as an extra; onStartCommand then finds no ConfirmEntity
     * and polls the status directly.
     */
    public static void startCheckStatus(final Context ctx, final ConfirmEntity confirmEntity) {
        final Intent payIntent = new Intent(ctx, PaymentService.class);
        payIntent.setAction(ACTION_CHECK_STATUS);
        payIntent.putExtra(CONFIRM_EXTRA, confirmEntity);
        ctx.startService(payIntent);
    }

    public static void startPayment(final Context ctx, final PaymentStateEntity payment, final OrderEntity order,
            final PaymentEntity paymentMethod, final int type) {

        final Intent payIntent = new Intent(ctx, PaymentService.class);
        payIntent.setAction(ACTION_PAY);
        payIntent.putExtra(PAYMENT_STATE_ENTITY_EXTRA, payment);
        payIntent.putExtra(ORDER_ENTITY_EXTRA, order);
        payIntent.putExtra(PAYMENT_METHOD_ENTITY_EXTRA, paymentMethod);
        payIntent.putExtra(PAYMENT_TYPE_EXTRA, type);

        ctx.startService(payIntent);

    }

    public static boolean isStarted() {
        return SERVICE_IS_STARTED;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        SERVICE_IS_STARTED = true;

        mSpiceManager = new SpiceManager(ParkingSpiceService.class);
        mSpiceManager.start(this);

        // Created on the main thread in onCreate, so delayed polls and exception checks run on
        // that thread.
        mHandler = new Handler();
        mCheckStatusRunnable = new CheckStatusRunnable();
        mCheckHandleLastExceptionRunnable = new CheckHandleLastExceptionRunnable();

        // onStartCommand relies on mStorage, the requests and mServiceToken being set here.
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);

    }

    @Override
    public void onDestroy() {

        SERVICE_IS_STARTED = false;

        try {

            if (mSpiceManager.isStarted()) {
                mSpiceManager.shouldStop();
            }

            // Removes a queued status poll so it does not run after the service is gone.
            mHandler.removeCallbacks(mCheckStatusRunnable);

        } finally {
            super.onDestroy();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final String action = intent.getAction();
        if (ACTION_CHECK_STATUS.equals(action)) {

            final PaymentStateEntity paymentState = mStorage.getPaymentState();

            // No stored payment means there is nothing to check.
            if (paymentState == null) {
                stopSelf();
            } else {

                mPaymentId = paymentState.getOrderId();

                if (mPaymentId == null) {
                    stopSelf();
                    return START_REDELIVER_INTENT;
                }

                // A status request for this order is already in progress
                if (mPaymentId.equals(mStatusRequest.getServiceOrderId())) {
                    return START_REDELIVER_INTENT;
                }

                // Both request kinds are cancelled before a new one starts, so only the request
                // started below reports for this check.
                mConfirmRequest.cancel();
                mStatusRequest.cancel();

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Serializable confirmEntity = extras.getSerializable(CONFIRM_EXTRA);
                    // With a ConfirmEntity, the confirm request takes the place of the first
                    // status request; its result goes to PaymentStatusListener, which keeps
                    // polling if the status is still pending.
                    if (confirmEntity != null && confirmEntity instanceof ConfirmEntity) {
                        mConfirmRequest =
                                new ConfirmPaymentRequest(getApplicationContext(), ((ConfirmEntity) confirmEntity));
                        execute(mConfirmRequest, new PaymentStatusListener());
                        return START_REDELIVER_INTENT;
                    }
                }

                // A fresh check starts with a zero failure count.
                mStatusRequestRetryCount = 0;
                requestPaymentStatus();

            }

        } else if (ACTION_PAY.equals(action)) {

            // Kept in fields because OrderListener and ConfirmListener read them after the order
            // request returns. A missing type reads as TYPE_NONE.
            mPayment = (PaymentStateEntity) intent.getSerializableExtra(PAYMENT_STATE_ENTITY_EXTRA);
            mPaymentType = intent.getIntExtra(PAYMENT_TYPE_EXTRA, PaymentEntity.TYPE_NONE);
            mPaymentMethod = (PaymentEntity) intent.getSerializableExtra(PAYMENT_METHOD_ENTITY_EXTRA);

            // The order goes into the injected, reused request, and OrderListener handles the
            // response.
            final OrderEntity order = (OrderEntity) intent.getSerializableExtra(ORDER_ENTITY_EXTRA);
            mOrderRequest.setObject(order);
            execute(mOrderRequest, new OrderListener());

        }

        // With START_REDELIVER_INTENT, Android redelivers the last intent after a process kill, so
        // a pay or check action is sent again.
        return START_REDELIVER_INTENT;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * This getter and the next give a bound client the request and listener last passed to
     * execute.
     */
    public SpiceRequest getLastRequest() {
        return mLastRequest;
    }

    public RequestListener getLastRequestListener() {
        return mLastRequestListener;
    }

    public SpiceException getLastSpiceException() {
        return mLastSpiceException;
    }

    /**
     * Passing null within CHECK_HANDLE_EXCEPTION_DELAY of a failure makes
     * CheckHandleLastExceptionRunnable skip the not-paid notification.
     */
    public void setLastSpiceException(SpiceException spiceException) {
        mLastSpiceException = spiceException;
    }

    private void sendHandleExceptionBroadcast() {
        final Intent intent = new Intent(ACTION_HANDLE_EXCEPTION);
        sendBroadcast(intent);
    }

    private void requestPaymentStatus() {

        final Context ctx = getApplicationContext();

        // Each poll builds a new request, so mStatusRequest always names the order last polled,
        // which is what the duplicate check in onStartCommand compares against.
        mStatusRequest = new PaymentStatusRequest(ctx, mServiceToken, mPaymentId);
        execute(mStatusRequest, new PaymentStatusListener());

    }

    private void requestPaymentStatusDelayed() {
        // Removing first keeps at most one poll queued, however many results ask for one.
        mHandler.removeCallbacks(mCheckStatusRunnable);
        mHandler.postDelayed(mCheckStatusRunnable, PAYMENT_STATUS_DELAY);
    }

    private boolean maxRetryRequestStatusHappened() {
        // True once five counted failures have happened.
        return mStatusRequestRetryCount >= PAYMENT_STATUS_REQUEST_RETRY_COUNT;
    }

    private SpiceRequest<?> mLastRequest;
    private RequestListener<?> mLastRequestListener;

    private SpiceException mLastSpiceException;

    /**
     * Every request in this class goes through here, so the last request and listener are recorded
     * before each one is sent.
     */
    private <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
        setLastRequest(request, listener);
        mSpiceManager.execute(request, listener);
    }

    private void setLastRequest(SpiceRequest<?> request, RequestListener<?> listener) {
        mLastRequest = request;
        mLastRequestListener = listener;
    }

    private void checkHandledLastExceptionDelayed() {
        // Removing first restarts the window on each new failure, so back-to-back failures lead to
        // one check.
        mHandler.removeCallbacks(mCheckHandleLastExceptionRunnable);
        mHandler.postDelayed(mCheckHandleLastExceptionRunnable, CHECK_HANDLE_EXCEPTION_DELAY);
    }

    /**
     * Handles both status poll results and the confirm result started from onStartCommand.
     */
    private class PaymentStatusListener implements RequestListener<PaymentStatusEntity> {

        @Override
        public void onRequestFailure(final SpiceException ex) {

            // The first network failure posts a notification and asks the service to stop; the
            // code below still runs.
            if (ex instanceof NoNetworkException) {
                if (!mNotifiedNoNetwork) {
                    Notifications.notify(PaymentService.this, getString(R.string.no_network_error));
                    mNotifiedNoNetwork = true;
                    stopSelf();
                }
            }

            final PaymentStateEntity payment = mStorage.getPaymentState();

            if (payment == null) {
                stopSelf();
            } else if (payment.getStatus() != null && !maxRetryRequestStatusHappened()) {

                if (ex instanceof NoNetworkException) {
                    mStatusRequestRetryCount = 0;
                } else {
                    mStatusRequestRetryCount++;
                }
                requestPaymentStatusDelayed();

            } else {

                // Reached when the stored status is null or the failure limit is met; the check
                // ends as cancelled.
                payment.setStatus("cancelled");
                mStorage.setPaymentState(payment);

                broadcastStatus(PaymentService.this);
                stopSelf();

            }

        }

        @Override
        public void onRequestSuccess(final PaymentStatusEntity paymentStatus) {

            final PaymentStateEntity payment = mStorage.getPaymentState();

            if (payment == null) {
                stopSelf();
            } else {

                payment.setStatus(paymentStatus.getStatus());

                // Pending results are saved and polled again after the delay; they do not raise
                // the failure count.
                if (Statuses.isPending(paymentStatus.getStatus()) && !maxRetryRequestStatusHappened()) {

                    mStorage.setPaymentState(payment);

                    requestPaymentStatusDelayed();

                } else {

                    // Only refund statuses carry a refund reason into stored state.
                    if (Statuses.isRefund(paymentStatus.getStatus())) {
                        payment.setRefundReason(paymentStatus.getRefundReason());
                    }

                    if (paymentStatus.isReadyToPay() && !Statuses.isCancelled(paymentStatus.getStatus())) {

                        // The server's parking id is saved as the payment id, which
                        // PaymentRecheckService later sends as the parking id.
                        payment.setParkingId(paymentStatus.getBusinessOid());
                        payment.setOrderId(paymentStatus.getServiceOrderId());
                        payment.setParkingName(paymentStatus.getParkingName());
                        payment.setPaymentId(paymentStatus.getParkingId());

                        final PaymentStateEntity.StateTimer timer = new PaymentStateEntity.StateTimer();
                        // Server seconds become milliseconds, for example 600 s spent gives 600000
                        // ms, and setTime receives the current time minus the timer's spent value.
                        timer.setSecondsLeftInMillis(TimeUnit.SECONDS.toMillis(paymentStatus.getSecondsLeft()));
                        timer.setSecondsSpentInMillis(TimeUnit.SECONDS.toMillis(paymentStatus.getSecondsSpent()));
                        timer.setTime(System.currentTimeMillis() - timer.getSecondsSpent());
                        // Keeps the started flag of the previously stored timer; with no previous
                        // timer, the new one is not started.
                        timer.setStarted(payment.getTimer() != null && payment.getTimer().isStarted());
                        payment.setTimer(timer);

                        payment.setParkingName(paymentStatus.getParkingName());

                    }

                    mStorage.setPaymentState(payment);

                    broadcastStatus(PaymentService.this);

                    // Only a successful payment schedules the timer update alarm.
                    if (Statuses.isSuccessful(paymentStatus.getStatus())) {
                        mAlarms.setUpdateTimerAlarm();
                    }

                    // Reached for any non-pending status, or for a pending one once the failure
                    // limit is met.
                    stopSelf();

                }
            }

        }

    }

    private class OrderListener implements RequestListener<OrderInfoEntity> {

        @Override
        public void onRequestFailure(final SpiceException exception) {
            // The failure is kept for a bound client, announced, and turned into a notification
            // after the delay unless it is cleared.
            setLastSpiceException(exception);
            sendHandleExceptionBroadcast();
            checkHandledLastExceptionDelayed();
        }

        @Override
        public void onRequestSuccess(final OrderInfoEntity orderInfo) {

            mOrderId = orderInfo.getServiceOrderId();
            mFinalPrice = orderInfo.getFinalPrice();

            final String id = mStorage.getLastOrderId();
            mStorage.setLastOrderId(id);

            boolean postPayMode = false;

            // A non-empty user ticket marks post-pay mode.
            if (!Strs.isNullOrEmpty(mPayment.getUserTicket())) {
                postPayMode = true;
            }

            final String price = orderInfo.getFinalPrice();

            // The timer start is set for a new payment or one without an order id; an extension of
            // an existing order keeps the timer as it was.
            if (!mPayment.isExtended() || Strings.isNullOrEmpty(mPayment.getOrderId())) {
                // Post-pay starts counting now; otherwise the server's start time in seconds is
                // used, with any fraction dropped by the cast, so 90 s becomes 90000 ms.
                if (postPayMode) {
                    mStateTimer.setTime(System.currentTimeMillis());
                } else {
                    final long time = TimeUnit.SECONDS.toMillis((long) orderInfo.getServiceInfo().getStartTime());
                    mStateTimer.setTime(time);
                }
            }

            boolean parkingAccount = false;

            // Only TYPE_ACCOUNT skips SMS confirmation.
            if (PaymentEntity.TYPE_ACCOUNT == mPaymentType) {
                parkingAccount = true;
            }
            // SMS orders are handed to ConfirmMobileActivity with the order id, timer, account
            // description and price, and this service stops without confirming them.
            if (orderInfo.isSms() && !parkingAccount) {
                ConfirmMobileActivity.start(PaymentService.this, mPayment.getParkingId(), orderInfo.getServiceOrderId(),
                        mStateTimer, mPaymentMethod.getDescription(), price, postPayMode);
                YandexMetrica.reportEvent("payment.mobile-pay-confirmed");
                stopSelf();
            } else {
                // Without SMS, the injected confirm request is reused with the new order id and
                // the service token.
                final ConfirmEntity confirmEntity = new ConfirmEntity();
                confirmEntity.setOrderId(mOrderId);
                confirmEntity.setServiceToken(mServiceToken);
                mConfirmRequest.setObject(confirmEntity);
                execute(mConfirmRequest, new ConfirmListener());
            }

        }

    }

    private class ConfirmListener implements RequestListener<PaymentStatusEntity> {

        @Override
        public void onRequestFailure(final SpiceException exception) {
            setLastSpiceException(exception);
            sendHandleExceptionBroadcast();
            checkHandledLastExceptionDelayed();
        }

        @Override
        public void onRequestSuccess(final PaymentStatusEntity paymentStatus) {

            if (mPayment != null) {

                // Computed the same way as in OrderListener.
                final boolean postPayMode = !Strs.isNullOrEmpty(mPayment.getUserTicket());

                mPayment.setType(mPaymentType);
                mPayment.setParkingName(mStorage.getChosenParkingName());
                mPayment.setOrderId(mOrderId);
                mPayment.setTimer(mStateTimer);
                mPayment.setAccountNumber(mPaymentMethod.getDescription());
                mPayment.setPrice(mFinalPrice);
                mPayment.setPostPayMode(postPayMode);
                mPayment.setStatus(paymentStatus.getStatus());

            }

            // Saved before startCheckStatus because the check branch of onStartCommand reads the
            // order id from stored state.
            mStorage.setPaymentState(mPayment);

            // Sends ACTION_CHECK_STATUS to this running instance, which starts polling the order
            // id just saved.
            startCheckStatus(PaymentService.this);

        }

    }

    private class CheckStatusRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the handler's thread and polls mPaymentId as last set by onStartCommand.
            requestPaymentStatus();
        }
    }

    private class CheckHandleLastExceptionRunnable implements Runnable {

        @Override
        public void run() {
            // A value still present means no client cleared it during the delay; clearing it first
            // means only one notification is posted per failure window.
            if (getLastSpiceException() != null) {
                setLastSpiceException(null);
                Notifications.parkingNotPayed(getApplication());
            }
        }

    }

    public class LocalBinder extends Binder {
        /**
         * Returns the instance itself, so it works only for clients in the same process.
         */
        public PaymentService getService() {
            return PaymentService.this;
        }
    }

}
