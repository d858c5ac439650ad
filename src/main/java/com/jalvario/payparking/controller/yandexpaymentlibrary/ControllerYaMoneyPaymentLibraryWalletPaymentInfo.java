/*
 * Fetches the wallet payment details for the current order and keeps the order id, fee and charge
 * they contain. requestPaymentInfo cancels any running fetch, signals a long operation to
 * listeners and starts WorkPaymentsInfo, whose onPostExecute stores the results and notifies
 * success or failure. The wallet payment controller reuses getPaymentApiResponse through
 * updatePaymentOrderId to refresh orderId just before paying, so both paths write the same field.
 * getCost and getComission format the stored amounts for display and return null until a
 * successful fetch has filled them.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBaseLongOperation;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.payments.Payment;
import com.yandex.money.api.model.FeeMonetaryAmount;
import com.yandex.money.api.model.Method;
import com.yandex.money.api.model.MonetaryAmount;
import com.yandex.money.api.model.Scheme;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.ApiResponse;

import java.util.ArrayList;

public final class ControllerYaMoneyPaymentLibraryWalletPaymentInfo extends ControllerBaseLongOperation {
    private static ControllerYaMoneyPaymentLibraryWalletPaymentInfo instance;
    //result
    String orderId;
    FeeMonetaryAmount fee;
    MonetaryAmount charge;
    public String lastError;
    private WorkPaymentsInfo requestPaymentsInfo;

    private ControllerYaMoneyPaymentLibraryWalletPaymentInfo(){
    }

    public synchronized static ControllerYaMoneyPaymentLibraryWalletPaymentInfo getInstance(){
        if (instance == null){
            instance = new ControllerYaMoneyPaymentLibraryWalletPaymentInfo();
        }
        return instance;
    }

    @Nullable
    public String getCost(){
        if (charge == null || charge.currency == null || charge.amount == null) return null;
        // Builds the text as amount, a space, then currency code; for instance an amount of 150
        // with alphaCode RUB gives "150 RUB". That text is then handed to the order controller's
        // formatter.
        return ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s", charge.amount, charge.currency.alphaCode));
    }

    @Nullable
    public String getComission(){
        if (fee == null  || fee.currency == null || fee.amount == null) return null;
        return ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s", fee.amount, fee.currency.alphaCode));
    }

    public void requestPaymentInfo() {
        if (requestPaymentsInfo != null) {
            requestPaymentsInfo.cancel(true);
        }
        notifyListenersLongOperation();
        requestPaymentsInfo = new WorkPaymentsInfo();
        requestPaymentsInfo.execute();
    }

    public boolean isRequesting() {
        return requestPaymentsInfo != null && (requestPaymentsInfo.getStatus() == AsyncTask.Status.RUNNING || requestPaymentsInfo.getStatus() == AsyncTask.Status.PENDING);
    }

    /**
     * Asks for payments with only the wallet as source and returns the response synchronously;
     * both shown callers run it on an AsyncTask background thread.
     */
    ApiResponse<Payment> getPaymentApiResponse(){
        ArrayList<Source> list = new ArrayList<>();
        list.add(Source.WALLET);
        return ControllerYaMoneyPaymentLibrary.getInstance().getPayments(null, list, true);
    }

    void updatePaymentOrderId(){
        ApiResponse<Payment> response = getPaymentApiResponse();
        // A failed or empty reply leaves the previous orderId unchanged.
        if (response == null || !response.isSuccessful() || response.data == null || response.data.orderId == null) return;
        orderId = response.data.orderId;
    }

    class WorkPaymentsInfo extends AsyncTask<Void, Void, ApiResponse<Payment>> {

        @Override
        protected ApiResponse<Payment> doInBackground(Void... voids) {
            return getPaymentApiResponse();
        }

        @Override
        protected void onPostExecute(ApiResponse<Payment> response) {
            super.onPostExecute(response);
            // lastError is only ever overwritten, never cleared, so after a success it may still
            // hold an earlier error.
            if (response != null && response.error != null) {
                lastError = response.error.toString();
            }
            if (response == null || !response.isSuccessful() || response.data == null || TextUtils.isEmpty(response.data.orderId)) {
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments.fail");
                return;
            }
            orderId = response.data.orderId;
            // Only wallet schemes set fee and charge, and with several the last one wins; with
            // none, earlier values remain.
            for (Scheme scheme : response.data.schemes){
                if (scheme.method.equals(Method.WALLET)){
                    fee = scheme.fee;
                    charge = scheme.charge;
                }
            }
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments.success");
            notifyListeners(new ResultStateBase(true));
        }
    }

}
