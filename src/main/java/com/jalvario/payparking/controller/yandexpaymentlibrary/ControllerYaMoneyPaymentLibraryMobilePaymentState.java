/*
 * Checks the status of a payment by phone off the main thread. requestPaymentState cancels any
 * running check and starts a Work task. Its background step reads the order id and phone from
 * ControllerSessionCache, sends that order again through
 * ControllerYaMoneyPaymentLibraryMobilePayment, and maps the returned OrderStatus onto a
 * MobilePaymentState. onPostExecute hands the result to the listener given for that request. The
 * singleton keeps only the latest task in request, and cancelRequest acts on that one.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerSessionCache;
import com.jalvario.payparking.controller.listener.OnMobilePaymentStateCheckListener;
import com.jalvario.payparking.model.MobilePaymentState;
import com.yandex.money.api.methods.payments.MobileInvoicePayment;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.net.ApiResponse;

/**
 * Singleton that asks for the state of the payment by phone behind the cached session, using the
 * order id and phone stored with it.
 */
public final class ControllerYaMoneyPaymentLibraryMobilePaymentState {
    private static ControllerYaMoneyPaymentLibraryMobilePaymentState instance;
    /**
     * Latest task started; it is not cleared when it ends, so cancelRequest may cancel a finished
     * task, which has no effect.
     */
    private Work request;

    private ControllerYaMoneyPaymentLibraryMobilePaymentState() {
    }

    public synchronized static ControllerYaMoneyPaymentLibraryMobilePaymentState getInstance() {
        if (instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryMobilePaymentState();
        }
        return instance;
    }

    /**
     * An earlier request is cancelled first; the listener gets the state on the main thread.
     */
    public void requestPaymentState(OnMobilePaymentStateCheckListener listener) {
        cancelRequest();
        request = new Work(listener);
        request.execute();
    }

    /**
     * A cancelled request reports nothing.
     */
    public void cancelRequest() {
        if (request != null) {
            request.cancel(true);
        }
    }

    class Work extends AsyncTask<Void, Void, MobilePaymentState> {
        private final OnMobilePaymentStateCheckListener listener;

        Work(OnMobilePaymentStateCheckListener listener) {
            this.listener = listener;
        }

        @Override
        protected MobilePaymentState doInBackground(Void... voids) {
            String orderId = ControllerSessionCache.getInstance().getOrderId();
            String phone = ControllerSessionCache.getInstance().getPhone();
            // Both values are needed to send the order again; a missing one gives ERROR without
            // any network call.
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(phone)) return MobilePaymentState.ERROR;

            // The same order is sent again; the answer carries its current status.
            ApiResponse<MobileInvoicePayment> response = ControllerYaMoneyPaymentLibraryMobilePayment
                    .getInstance().requestPaymentBackground(orderId, phone);
            // A null or failed answer, or one without a status, is reported as ERROR, never as
            // CANCELLED.
            if (response == null || !response.isSuccessful() || response.data == null || response.data.status == null) {
                return MobilePaymentState.ERROR;
            }
            OrderStatus status = response.data.status;
            // DELIVERED or AUTHORIZED counts as paid.
            if (status.equals(OrderStatus.DELIVERED) || status.equals(OrderStatus.AUTHORIZED)) {
                return MobilePaymentState.OK;
            }
            // The payer still has to confirm, or the payment is under way, so the check can be
            // repeated later.
            if (status.equals(OrderStatus.AWAITING_PAYER_AUTHENTICATION) || status.equals(OrderStatus.PROCESSING)) {
                return MobilePaymentState.AWAITING;
            }
            // Any status not matched above ends as CANCELLED.
            return MobilePaymentState.CANCELLED;
        }

        @Override
        protected void onPostExecute(MobilePaymentState state) {
            super.onPostExecute(state);
            // The listener may be null; then the result is dropped.
            if (listener != null) {
                listener.onResult(state);
            }
        }
    }
}
