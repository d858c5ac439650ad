/*
 * Asks the payment service to send a validation code to a phone number, tied to the request id
 * held by the wallet enrollment request controller. setPhone must be called before
 * requestPhoneValidate. The code that arrives is then confirmed by the confirm controller. Success
 * or failure is reported as a metrica event and passed to the base listeners, and no result state
 * is kept here.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.registration.PhoneValidateRequest;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.clients.DefaultApiClient;

public final class ControllerYaMoneyPaymentLibraryPhoneValidateRequest extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryPhoneValidateRequest instance;
    private ControllerYaMoneyPaymentLibraryPhoneValidateRequest(){
        super();
    }
    public synchronized static ControllerYaMoneyPaymentLibraryPhoneValidateRequest getInstance() {
        if(instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryPhoneValidateRequest();
        }
        return instance;
    }

    /**
     * Read on the background thread; if it is null or empty, the task fails without a network
     * call.
     */
    String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void requestPhoneValidate(){
        // Starts a new task on every call and does not cancel earlier ones.
        new Work().execute(new Void[0]);
    }

    class Work extends AsyncTask<Void, Void, PhoneValidateRequest> {

        @Override
        protected PhoneValidateRequest doInBackground(Void... params) {
            // Both the phone and the enrollment request id are needed; if either is missing the
            // task returns null, which is reported as failure.
            if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId))
                return null;

            DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
            if(client == null)
                return null;
            if(PayparkingLib.getInstance().getToken() == null)
                return null;
            ApiRequest<PhoneValidateRequest> request = new PhoneValidateRequest.Request(PayparkingLib.getInstance().getToken(),
                    phone, ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId);
            PhoneValidateRequest response = null;
            // Any exception leaves response null, which is treated the same as an unsuccessful
            // reply.
            try {
                response = client.execute(request);
            } catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(PhoneValidateRequest phoneValidateRequest) {
            super.onPostExecute(phoneValidateRequest);
            if(phoneValidateRequest == null || !phoneValidateRequest.isSuccessful()){
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.phone_validate_request.fail");
            }else{
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.phone_validate_request.success");
                notifyListeners(new ResultStateBase(true));
            }
        }
    }
}
