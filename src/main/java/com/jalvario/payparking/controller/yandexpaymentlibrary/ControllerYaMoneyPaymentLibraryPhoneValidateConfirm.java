/*
 * Confirms the user's phone with the code they entered, using the request id held by the wallet
 * enrollment request controller. setCode must be called before requestPhoneValidate. The
 * background task returns null without calling the API when the code, the request id, the auth
 * client or the token is missing. The outcome is kept in isPhoneValidated, reported as a metrica
 * event and sent to the base listeners.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.registration.PhoneValidateConfirm;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.clients.DefaultApiClient;

public final class ControllerYaMoneyPaymentLibraryPhoneValidateConfirm extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryPhoneValidateConfirm instance;
    private ControllerYaMoneyPaymentLibraryPhoneValidateConfirm(){
        super();
    }
    public synchronized static ControllerYaMoneyPaymentLibraryPhoneValidateConfirm getInstance() {
        if(instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryPhoneValidateConfirm();
        }
        return instance;
    }

    /**
     * Read on the background thread when the task runs, so it must be set before
     * requestPhoneValidate.
     */
    String code;
    boolean isPhoneValidated = false;

    public boolean isPhoneValidated(){
        return isPhoneValidated;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void requestPhoneValidate(){
        // Each call starts a new task; earlier ones are not cancelled, so several results can
        // arrive.
        new Work().execute(new Void[0]);
    }

    class Work extends AsyncTask<Void, Void, PhoneValidateConfirm> {

        @Override
        protected PhoneValidateConfirm doInBackground(Void... params) {
            // Returning null here skips the network call and ends as a failure in onPostExecute.
            if(TextUtils.isEmpty(code) || TextUtils.isEmpty(ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId))
                return null;

            DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
            if(client == null)
                return null;
            if(PayparkingLib.getInstance().getToken() == null)
                return null;
            ApiRequest<PhoneValidateConfirm> request = new PhoneValidateConfirm.Request(PayparkingLib.getInstance().getToken(),
                    ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId, code);
            PhoneValidateConfirm response = null;
            try {
                response = client.execute(request);
            } catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(PhoneValidateConfirm phoneValidateConfirm) {
            super.onPostExecute(phoneValidateConfirm);
            // Reset first, so a failed later confirmation clears an earlier success.
            isPhoneValidated = false;
            if(phoneValidateConfirm == null || !phoneValidateConfirm.isSuccessful()){
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.phone_validate_confirm.fail");
            }else{
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.phone_validate_confirm.success");
                // Set before notifying, so listeners that read isPhoneValidated see the new value.
                isPhoneValidated = true;
                notifyListeners(new ResultStateBase(true));
            }
        }
    }
}
