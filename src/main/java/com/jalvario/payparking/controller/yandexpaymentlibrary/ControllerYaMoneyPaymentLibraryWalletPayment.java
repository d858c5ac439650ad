/*
 * Pays a prepared wallet order and reports whether the payment went through. requestPayment starts
 * a WorkPayment task that first asks the payment-info singleton to refresh its order id. The task
 * then runs requestPaymentOrder on the background thread, which repeats the wallet payment request
 * with a JWS client until the order leaves the PROCESSING state. onPostExecute turns the outcome
 * into a metrica event and a success or failure notification to listeners. lastError keeps the
 * text of the latest API error.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.payments.WalletPayment;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.clients.JwsApiClient;

public final class ControllerYaMoneyPaymentLibraryWalletPayment extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryWalletPayment instance;
    //result
    public String lastError;
    private WorkPayment request;

    private ControllerYaMoneyPaymentLibraryWalletPayment(){
    }

    public synchronized static ControllerYaMoneyPaymentLibraryWalletPayment getInstance(){
        if (instance == null){
            instance = new ControllerYaMoneyPaymentLibraryWalletPayment();
        }
        return instance;
    }


    /**
     * Blocks the calling thread; the shown caller runs it on the task's background thread. It
     * returns true once the order is AUTHORIZED or DELIVERED and otherwise null, never false: a
     * missing client, a refused or unsuccessful reply, or any exception all give null. Example:
     * replies of PROCESSING, PROCESSING, AUTHORIZED mean two one-second sleeps and then true.
     */
    Boolean requestPaymentOrder(String orderId) {
        JwsApiClient jwsApiClient = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(true);
        if (jwsApiClient == null) return null;
        WalletPayment.Request processPaymentRequest = new WalletPayment.Request.Builder()
                .setOrderId(orderId)
                .create();

        try {
            OrderStatus status = OrderStatus.PROCESSING;

            // poll while the order is still being processed
            while (status == OrderStatus.PROCESSING) {
                ApiResponse<WalletPayment> response = jwsApiClient.execute(processPaymentRequest);
                if (response.error != null) {
                    lastError = response.error.toString();
                }
                if (response.isSuccessful() && response.data != null
                        && (response.data.status.equals(OrderStatus.AUTHORIZED) || response.data.status.equals(OrderStatus.DELIVERED))){
                    return true;
                }
                if (response.isSuccessful() && response.data != null && response.data.status != null) {
                    status = response.data.status;
                } else {
                    // An unsuccessful reply or one without a status is treated as refused, which
                    // ends the loop.
                    status = OrderStatus.REFUSED;
                }
                Thread.sleep(1000l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void requestPayment() {
        // A cancelled AsyncTask skips onPostExecute, so only the newest attempt notifies
        // listeners.
        if (request != null) {
            request.cancel(true);
        }
        request = new WorkPayment();
        request.execute();
    }

    public boolean isRequesting() {
        return request != null && (request.getStatus() == AsyncTask.Status.RUNNING || request.getStatus() == AsyncTask.Status.PENDING);
    }

    class WorkPayment extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().updatePaymentOrderId();
            // If the refresh could not get an order id, the id from an earlier info request is
            // used; with none at all the task yields null, which is reported as a failure.
            return (TextUtils.isEmpty(ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().orderId))
                    ? null
                    : requestPaymentOrder(ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().orderId);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean == null || !aBoolean){
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_wallet.fail");
                notifyListeners(new ResultStateBase(false));
                return;
            }
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_wallet.success");
            notifyListeners(new ResultStateBase(true));
        }
    }
}
