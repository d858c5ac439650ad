/*
 * Completes wallet enrollment by polling the payment service until the operation leaves the
 * in-progress state. It needs the token and the request id from the wallet enrollment request
 * controller, and sends them with the instance id and the device serial. The background task
 * repeats the same request, sleeping between tries, and returns the final reply or null.
 * onPostExecute counts success only when there is no error and an account number came back, then
 * reports a metrica event and notifies the base listeners.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.registration.WalletEnrollmentProcess;
import com.yandex.money.api.model.OperationStatus;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.clients.DefaultApiClient;

@SuppressWarnings("ALL")
public final class ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess instance;
    public synchronized static ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess getInstance() {
        if(instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess();
        }
        return instance;
    }

    public void requestWalletEnrollmentProcess(){
        new Work().execute(new Void[0]);
    }

    class Work extends AsyncTask<Void, Void, WalletEnrollmentProcess> {

        @Override
        protected WalletEnrollmentProcess doInBackground(Void... params) {
            DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
            if(client == null)
                return null;
            // The request id comes from the earlier enrollment request; without it, or without a
            // token, nothing is sent.
            if(PayparkingLib.getInstance().getToken() == null || TextUtils.isEmpty(ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId))
                return null;
            WalletEnrollmentProcess.Request request = new WalletEnrollmentProcess.Request.Builder()
                        .setSignUpParams(PayparkingLib.getInstance().getToken(),
                                ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId,
                                ControllerYaMoneyPaymentLibraryInstanceId.getInstance().getInstanceIdBackground(),
                                Build.SERIAL)
                        .create();
            try {
                ApiRequest<WalletEnrollmentProcess> apiRequest = request;
                WalletEnrollmentProcess response;
                // Wait some timer and recall
                OperationStatus status = OperationStatus.IN_PROGRESS;
                while (status == OperationStatus.IN_PROGRESS) {
                    response = client.execute(apiRequest);
                    // An error or a missing status is mapped to REFUSED, so such a reply ends the
                    // loop instead of polling again.
                    status = response.error != null || response.status == null ? OperationStatus.REFUSED : response.status;
                    if (status != OperationStatus.IN_PROGRESS) {
                        // Every final status is returned, REFUSED included; onPostExecute decides
                        // success from error and accountNumber, not from status.
                        return response;
                    }
                    // Uses the server's nextRetry as the sleep in milliseconds, or 2000 when it is
                    // absent; for example, three in-progress replies without nextRetry wait six
                    // seconds in total.
                    Long retryTimer = response.nextRetry != null ? response.nextRetry : 2000L;
                    Thread.sleep(retryTimer);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(WalletEnrollmentProcess walletEnrollmentProcess) {
            super.onPostExecute(walletEnrollmentProcess);

            if(walletEnrollmentProcess == null || walletEnrollmentProcess.error != null || walletEnrollmentProcess.accountNumber == null) {
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.wallet_enrollment_process.fail");
            }else{
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.wallet_enrollment_process.success");
                notifyListeners(new ResultStateBase(true));
            }
        }
    }
}
