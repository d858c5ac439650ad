/*
 * Checks whether the token's user already has a wallet and whether the terms must still be
 * accepted, caching both from the reply. requestWalletCheck runs the API call on a background
 * task. On success it stores the flag and the account number, then notifies the base listeners
 * with true; on failure it notifies false. isWalletExist and isOffertaApplyRequired reflect only
 * the last successful check.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.registration.WalletCheck;
import com.yandex.money.api.net.ApiRequest;
import com.yandex.money.api.net.clients.DefaultApiClient;

public final class ControllerYaMoneyPaymentLibraryWalletCheck extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryWalletCheck instance;
    private ControllerYaMoneyPaymentLibraryWalletCheck(){
        super();
    }
    public synchronized static ControllerYaMoneyPaymentLibraryWalletCheck getInstance() {
        if(instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryWalletCheck();
        }
        return instance;
    }

    /**
     * Boxed because the reply's value is assigned as is and may be null; the getter treats null as
     * false.
     */
    Boolean isOffertaApplyRequired = false;
    /**
     * Null or empty means no wallet; a failed check leaves the earlier value unchanged.
     */
    String accountNumber;

    public boolean isOffertaApplyRequired(){
        return isOffertaApplyRequired != null && isOffertaApplyRequired;
    }
    public boolean isWalletExist(){
        return !TextUtils.isEmpty(accountNumber);
    }

    /* Expected result there as asynchronous callback (true/false), in notifyListener
     */
    public void requestWalletCheck(){
        new Work().execute(new Void[0]);
    }

    class Work extends AsyncTask<Void, Void, WalletCheck> {

        @Override
        protected WalletCheck doInBackground(Void... params) {
            DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
            if(client == null){
                return null;
            }

            // Without a token there is no user to check, so the task returns null without making a
            // call.
            if(PayparkingLib.getInstance().getToken() == null){
                return null;
            }

            ApiRequest<WalletCheck> request = new WalletCheck.Request(PayparkingLib.getInstance().getToken());
            WalletCheck response = null;
            try {
                response = client.execute(request);
            } catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(WalletCheck walletCheck) {
            super.onPostExecute(walletCheck);
            if(walletCheck == null || !walletCheck.isSuccessful()){
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.check_wallet.fail");
            }else{
                // Both values are set before notifying, so listeners can read them in their
                // callback.
                isOffertaApplyRequired = walletCheck.termsAndConditionsApplyRequired;
                accountNumber = walletCheck.accountNumber;
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.check_wallet.success");
                notifyListeners(new ResultStateBase(true));
            }
        }
    }
}
