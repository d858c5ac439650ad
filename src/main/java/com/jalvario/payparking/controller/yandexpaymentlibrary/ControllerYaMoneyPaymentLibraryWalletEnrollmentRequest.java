/*
 * Asks the wallet API for a wallet enrollment request on a background task and keeps the
 * linked-phone state and request id it returns in a shared singleton. requestEnrollment starts the
 * task. Its doInBackground builds an authorized client and executes the request. onPostExecute, on
 * the main thread, checks the reply, stores both results, reports a metrica event and notifies
 * listeners with a success flag. The stored values are meaningful after a success notification,
 * because a failed call leaves the earlier values in place.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.registration.WalletEnrollmentRequest;
import com.yandex.money.api.model.LinkedPhoneState;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.clients.DefaultApiClient;

public final class ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest instance;
    //result
    LinkedPhoneState linkedPhoneState;
    public String requestId;

    private ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest(){
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest getInstance(){
        if (instance == null){
            instance = new ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest();
        }
        return instance;
    }

    /**
     * Each call starts a new task without cancelling an earlier one, so two overlapping calls each
     * notify listeners.
     */
    public void requestEnrollment() {
        Work work = new Work();
        work.execute();
    }

    public boolean isPhoneValidateNeeded(){
        // False until a successful enrollment has stored a state; true only when that state is
        // NONE.
        return linkedPhoneState != null && linkedPhoneState.equals(LinkedPhoneState.NONE);
    }

    class Work extends AsyncTask<Void, Void, WalletEnrollmentRequest> {

        @Override
        protected WalletEnrollmentRequest doInBackground(Void... voids) {
             DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
             // A missing client or token ends the task with null, which onPostExecute reports as a
             // failure.
             if (client == null) return null;
             String token = PayparkingLib.getInstance().getToken();
             if (token == null) return null;
             ApiRequest<WalletEnrollmentRequest> request = new WalletEnrollmentRequest
                     .Request(PayparkingLib.getInstance().getToken());
            WalletEnrollmentRequest result = null;
            try {
                 result = client.execute(request);
             }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WalletEnrollmentRequest walletEnrollmentRequest) {
            super.onPostExecute(walletEnrollmentRequest);
            // A reply counts as a success only with no error, a non-null phone state and a
            // non-empty request id; anything else is a failure and leaves the stored fields
            // unchanged.
            if (walletEnrollmentRequest == null
                    || walletEnrollmentRequest.error != null
                    || walletEnrollmentRequest.linkedPhoneState == null
                    || TextUtils.isEmpty(walletEnrollmentRequest.requestId)){
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.wallet_enrollment_request.fail");
                notifyListeners(new ResultStateBase(false));
                return;
            }
            linkedPhoneState = walletEnrollmentRequest.linkedPhoneState;
            requestId = walletEnrollmentRequest.requestId;
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.wallet_enrollment_request.success");
            notifyListeners(new ResultStateBase(true));
        }
    }
}
