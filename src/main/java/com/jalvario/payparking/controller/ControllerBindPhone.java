/*
 * Binds a phone using two values that other singletons hold: the request id from
 * ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest and the token from
 * ControllerYaMoneyToken. bindPhone reads both when it is called, so both must be set before then.
 * The outcome is logged as a success or fail metric and broadcast to the ControllerBase listeners
 * as a ResultStateBase.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.request.RequestBindPhone;
import com.jalvario.payparking.model.response.ResponseBindPhone;
import com.jalvario.payparking.model.util.ResultStateBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerBindPhone extends ControllerBase {
    private static ControllerBindPhone instance;
    private final BindPhoneListener listener;

    private ControllerBindPhone() {
        listener = new BindPhoneListener();
    }

    public static synchronized ControllerBindPhone getInstance() {
        if (instance == null) {
            instance = new ControllerBindPhone();
        }
        return instance;
    }

    public void bindPhone() {
        String requestId = ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestId;
        String moneyToken = ControllerYaMoneyToken.getInstance().getToken();

        // The request object only bundles the two values. Its access_token and request_id fields
        // are then passed to the API as separate arguments; the object itself is not sent.
        RequestBindPhone request = new RequestBindPhone(moneyToken, requestId);
        ServicePayparking.getBindPhoneApi().bindPhone(request.access_token, request.request_id)
                .enqueue(listener);
    }

    class BindPhoneListener implements Callback<ResponseBindPhone> {

        @Override
        public void onResponse(Call<ResponseBindPhone> call, Response<ResponseBindPhone> response) {
            // Uses the same success test as the other controllers: a response, an HTTP success
            // code and an empty error field. A network exception goes to onFailure and is reported
            // the same way as a rejected reply.
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_phone.success");
                notifyListeners(new ResultStateBase(true));
            } else {
                notifyListeners(new ResultStateBase(false));
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_phone.fail");
            }
        }

        @Override
        public void onFailure(Call<ResponseBindPhone> call, Throwable t) {
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_phone.fail");
            notifyListeners(new ResultStateBase(false));
        }
    }
}
