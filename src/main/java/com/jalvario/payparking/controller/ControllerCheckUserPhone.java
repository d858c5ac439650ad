/*
 * Asks the server whether a phone number is bound to the user and publishes the answer.
 * checkUserPhone enqueues the request with one shared CheckUserPhoneListener. On a successful
 * answer with an empty error, the listener stores the server's flag in phoneExist and then
 * notifies the listeners inherited from ControllerBase with a true state. Any other answer, or a
 * failed call, notifies them with false and reports a "fail" metric event.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.response.ResponseCheckBoundPhone;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerCheckUserPhone extends ControllerBase {
    private static ControllerCheckUserPhone instance;
    /**
     * Keeps its last value when a check fails, so it reads false until a check has succeeded.
     */
    boolean phoneExist;
    private final CheckUserPhoneListener listener = new CheckUserPhoneListener();


    private ControllerCheckUserPhone() {
        super();
    }

    public static synchronized ControllerCheckUserPhone getInstance() {
        if (instance == null) {
            instance = new ControllerCheckUserPhone();
        }
        return instance;
    }

    public boolean isPhoneExist() {
        return phoneExist;
    }

    /**
     * Request to get bounded phone number info.
     */
    public void checkUserPhone() {
        ServicePayparking.getApi().checkBoundUserPhone().enqueue(listener);
    }

    class CheckUserPhoneListener implements Callback<ResponseCheckBoundPhone> {

        @Override
        public void onResponse(Call<ResponseCheckBoundPhone> call, Response<ResponseCheckBoundPhone> response) {
            // TextUtils.isEmpty is also true for a null error, so a body without an error text
            // counts as a success.
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.check_bound_user_phone", eventParameters);

                // Stored before notifying, so listeners that call isPhoneExist see the new value.
                phoneExist = response.body().isSuccess();
                notifyListeners(new ResultStateBase(true));
            } else {
                // phoneExist is left untouched on this path.
                notifyListeners(new ResultStateBase(false));

                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.check_bound_user_phone", eventParameters);
            }
        }

        @Override
        public void onFailure(Call<ResponseCheckBoundPhone> call, Throwable t) {
            Map<String, Object> eventParameters = new HashMap<>();
            eventParameters.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.check_bound_user_phone", eventParameters);

            notifyListeners(new ResultStateBase(false));
        }
    }

}
