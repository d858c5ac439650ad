/*
 * Sends a new vehicle to the parking service without blocking and reports the outcome.
 * requestAddVehicle enqueues the call on one shared callback. When the call completes, the
 * callback logs a metric event whose status is success or fail and broadcasts a ResultStateBase to
 * listeners registered through ControllerBase. On success it also stores the returned reference in
 * lastCarReference. A listener must be registered before the request to see the result.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.response.ResponseAddVehicle;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerAddVehicle extends ControllerBase {
    private static ControllerAddVehicle instance;
    private final AddVehicleListener listener;

    /**
     * Null until the first successful add, then overwritten by each later success; a failed
     * request leaves the previous value untouched.
     */
    public @Nullable String lastCarReference;

    private ControllerAddVehicle() {
        listener = new AddVehicleListener();
    }

    public static synchronized ControllerAddVehicle getInstance() {
        if (instance == null) {
            instance = new ControllerAddVehicle();
        }
        return instance;
    }

    public void requestAddVehicle(Vehicle vehicle) {
        ServicePayparking.getApi().addCar(vehicle)
                .enqueue(listener);
    }

    class AddVehicleListener implements Callback<ResponseAddVehicle> {

        @Override
        public void onResponse(Call<ResponseAddVehicle> call, Response<ResponseAddVehicle> response) {
            // Success needs three things: a response, an HTTP success code and an empty error
            // field in the body. Anything else is treated as failure, including a 2xx reply that
            // carries error text.
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                Map<String, Object> params = new HashMap<>();
                params.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.add_vehicle", params);
                lastCarReference = response.body().getResult().getReference();
                notifyListeners(new ResultStateBase(true));
            } else {
                notifyListeners(new ResultStateBase(false));
                Map<String, Object> params = new HashMap<>();
                params.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.add_vehicle", params);
            }
        }

        @Override
        public void onFailure(Call<ResponseAddVehicle> call, Throwable t) {
            notifyListeners(new ResultStateBase(false));
            Map<String, Object> params = new HashMap<>();
            params.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.add_vehicle", params);
        }
    }
}
