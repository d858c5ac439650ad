/*
 * Drives payment from the mobile operator balance through the payment library, as a lazily created
 * singleton. requestPayments fetches payment options without a payer on a background task and
 * caches the first scheme's charge and fee, which getCost and getComission then format; its
 * outcome goes to the base class listeners. requestPayment first asks for payment options for the
 * given phone to get an order id, then submits a mobile invoice payment for that order. It reports
 * success or failure only to the separate payment listener list. Each request method cancels its
 * own previous task before starting a new one.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBaseLongOperation;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.payments.MobileInvoicePayment;
import com.yandex.money.api.methods.payments.Payment;
import com.yandex.money.api.model.MonetaryAmount;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.model.Payer;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.SecondApiRequest;
import com.yandex.money.api.net.clients.JwsApiClient;

import java.util.ArrayList;

public final class ControllerYaMoneyPaymentLibraryMobilePayment extends ControllerBaseLongOperation {
    private static ControllerYaMoneyPaymentLibraryMobilePayment instance;
    /**
     * Fee of the first payment scheme, set by WorkPaymentsInfo on the main thread and cleared to
     * null when the options response fails the check.
     */
    MonetaryAmount comission;
    /**
     * Charge of the first payment scheme, set and cleared together with comission.
     */
    MonetaryAmount cost;

    private ControllerYaMoneyPaymentLibraryMobilePayment(){
        super();
    }
    /**
     * Synchronized so two threads can't both see null and create separate instances.
     */
    public synchronized static ControllerYaMoneyPaymentLibraryMobilePayment getInstance() {
        if(instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryMobilePayment();
        }
        return instance;
    }


    /**
     * Created on the first add; as an ArrayList it lets the same listener be added twice and get
     * two callbacks, and remove drops one occurrence.
     */
    private ArrayList<OnResultBase> listenersPaymentResult;

    /**
     * Runs on the main thread from WorkPayment.onPostExecute; if no listener was ever added it
     * does nothing.
     */
    void notifyListenersPaymentResult(ResultStateBase result) {
        if(listenersPaymentResult != null) {
            for (OnResultBase listener : listenersPaymentResult) {
                listener.onResult(result);
            }
        }
    }

    public synchronized void removeListenerPayment(OnResultBase listener) {
        if(listenersPaymentResult != null)
            listenersPaymentResult.remove(listener);
    }

    public synchronized void addListenerPayment(OnResultBase listener) {
        if(listenersPaymentResult == null)
            listenersPaymentResult = new ArrayList<OnResultBase>();

        listenersPaymentResult.add(listener);
    }

    private WorkPayment request;

    private WorkPaymentsInfo requestPaymentsInfo;

    public void requestPayment(String phone){
        // Cancelling the earlier task keeps only the latest phone's result, since a cancelled
        // AsyncTask does not reach onPostExecute; true lets its running thread be interrupted.
        if(request != null)
            request.cancel(true);

        request = new WorkPayment(phone);
        request.execute(new Void[0]);
    }

    public void requestPayments(){
        if(requestPaymentsInfo != null)
            requestPaymentsInfo.cancel(true);

        // Called before the task starts, so long-operation listeners hear of it before any result
        // arrives.
        notifyListenersLongOperation();

        requestPaymentsInfo = new WorkPaymentsInfo();
        requestPaymentsInfo.execute(new Void[0]);
    }

    @Nullable
    public String getCost() {
        // With amount 150 and alpha code RUB, the text "150 RUB" is passed to ControllerOrder's
        // formatter; returns null while no options are loaded or after a failed load.
        return cost == null ? null : ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s",cost.amount,cost.currency.alphaCode));
    }

    @Nullable
    public String getComission() {
        return comission == null ? null : ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s",comission.amount,comission.currency.alphaCode));
    }

    class WorkPayment extends AsyncTask<Void, Void, Boolean> {
        private String phone;

        private String orderId;

        WorkPayment(String phone){
            super();
            this.phone = phone;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // An empty or null phone ends the task with null, which onPostExecute reports as
            // failure.
            if(TextUtils.isEmpty(phone))
                return null;

            ArrayList<Source> sources = new ArrayList<>();
            sources.add(Source.MOBILE_NETWORK_OPERATOR);
            // This first call only supplies the order id; its charge and fee are not stored here.
            ApiResponse<Payment> responsePayments = ControllerYaMoneyPaymentLibrary.getInstance().getPayments(Payer.fromPhone(phone), sources,false);
            if(isErrorPaymentResult(responsePayments))
                return null;

            // Held in a field of the task, so each run keeps its own order id.
            orderId = responsePayments.data.orderId;

            ApiResponse<MobileInvoicePayment> response = requestPaymentBackground(orderId, phone);
            // Yields true or null, never false; a null or failed response, or any status other
            // than the three listed, gives null.
            Boolean responseStatus = response != null && response.isSuccessful() && response.data != null
                    && (response.data.status.equals(OrderStatus.AWAITING_PAYER_AUTHENTICATION)
                            || response.data.status.equals(OrderStatus.DELIVERED)
                            || response.data.status.equals(OrderStatus.AUTHORIZED)) ? true : null;
            return responseStatus;
        }

        @Override
        protected void onPostExecute(Boolean responseStatus) {
            super.onPostExecute(responseStatus);

            // Null and false both map to a failed ResultStateBase.
            if (responseStatus != null && responseStatus)
                notifyListenersPaymentResult(new ResultStateBase(true));
            else
                notifyListenersPaymentResult(new ResultStateBase(false));
        }
    }


    // True when the payments response lacks the scheme, amounts or order id
    boolean isErrorPaymentResult(ApiResponse<Payment> paymentApiResponse) {
        // Only index 0 is checked, which is the scheme WorkPaymentsInfo reads charge and fee from.
        return paymentApiResponse == null
                || paymentApiResponse.data == null
                || paymentApiResponse.data.schemes == null
                || paymentApiResponse.data.schemes.isEmpty()
                || paymentApiResponse.data.schemes.get(0).charge == null
                || paymentApiResponse.data.schemes.get(0).fee == null
                || paymentApiResponse.data.orderId == null;
    }

    class WorkPaymentsInfo extends AsyncTask<Void, Void, ApiResponse<Payment>> {

        @Override
        protected ApiResponse<Payment> doInBackground(Void... params) {

            ArrayList<Source> sources = new ArrayList<>();
            sources.add(Source.MOBILE_NETWORK_OPERATOR);
            // A null payer asks for options without tying them to a phone; the response is judged
            // later on the main thread.
            ApiResponse<Payment> responsePayments = ControllerYaMoneyPaymentLibrary.getInstance().getPayments(null, sources,false);
            return responsePayments;
        }

        @Override
        protected void onPostExecute(ApiResponse<Payment> paymentApiResponse) {
            super.onPostExecute(paymentApiResponse);
            if(isErrorPaymentResult(paymentApiResponse)) {
                cost = null;
                comission = null;
                // Failure clears both cached amounts, so getCost and getComission return null
                // rather than stale values.
                notifyListeners(new ResultStateBase(false));
            }else{
                cost = paymentApiResponse.data.schemes.get(0).charge;
                comission = paymentApiResponse.data.schemes.get(0).fee;
                notifyListeners(new ResultStateBase(true));
            }
        }
    }

    // This function must not be used in UI thread
    @Nullable
    ApiResponse<MobileInvoicePayment> requestPaymentBackground(String orderId, String phone){
        // Stays null when the call throws; the exception is printed and swallowed, so callers only
        // ever see null.
        ApiResponse<MobileInvoicePayment> response = null;

        JwsApiClient payment_api_client = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(false);
        // With no client from the token controller, the payment is not attempted.
        if(payment_api_client == null)
            return null;
        MobileInvoicePayment.Request.Builder builder = (MobileInvoicePayment.Request.Builder) new MobileInvoicePayment.Request.Builder()
                .setPayer(Payer.fromPhone(phone))
                .setSource(Source.MOBILE_NETWORK_OPERATOR)
                .setOrderId(orderId);

        SecondApiRequest<MobileInvoicePayment> request = builder.create();
        try {
            response = payment_api_client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Looks only at the payment task; a running options request is not counted.
     */
    public boolean isRequesting(){
        return request != null && (request.getStatus() == AsyncTask.Status.RUNNING
                || request.getStatus() == AsyncTask.Status.PENDING);
    }
}
