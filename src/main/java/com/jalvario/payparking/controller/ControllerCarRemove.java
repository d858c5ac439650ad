/*
 * Removes a stored vehicle on the server by its list position and keeps the saved default vehicle
 * in step. requestRemoveCar records in defAuto whether the vehicle being removed is the default,
 * then enqueues the call. The shared CallbackStub reports the outcome as a metric event and, on a
 * successful answer, clears the stored default.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.Vehicle;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller for remove car.
 */
public final class ControllerCarRemove {
    private static ControllerCarRemove instance;
    private final CallbackStub listenerCallback = new CallbackStub();
    /**
     * Each requestRemoveCar call sets this and the callback reads it later, so it holds the answer
     * for the most recent request.
     */
    boolean defAuto;

    private ControllerCarRemove() {
    }

    public static synchronized ControllerCarRemove getInstance() {
        if (instance == null) {
            instance = new ControllerCarRemove();
        }
        return instance;
    }

    /**
     * An unknown position, for which getCar gives null, sends no request and leaves defAuto
     * unchanged.
     */
    public void requestRemoveCar(int carPosition) {
        Vehicle car = ControllerCarList.getInstance().getCar(carPosition);
        if (car != null) {
            String defAutoId = ControllerStorage.getInstance().getDefaultAuto();
            // TextUtils.equals also counts two nulls as equal, so a vehicle without a reference
            // matches when no default is stored.
            defAuto = TextUtils.equals(car.getReference(), defAutoId);
            ServicePayparking.getApi().removeCar(car).enqueue(listenerCallback);
        }
    }

    class CallbackStub implements Callback<Void> {

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // A null response is counted as a success, the same as in the default-clearing check
            // below.
            if (response == null || response.isSuccessful()) {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.delete_vehicle", eventParameters);
            } else {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.delete_vehicle", eventParameters);
            }

            // The default is cleared only after a successful server answer, not after an error
            // status or when the call fails outright.
            if (defAuto && (response == null || response.isSuccessful())) {
                ControllerStorage.getInstance().setDefaultAuto(null);
            }
        }

        /**
         * A transport failure only reports the "fail" metric; the stored default is kept.
         */
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Map<String, Object> eventParameters = new HashMap<>();
            eventParameters.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.delete_vehicle", eventParameters);
        }
    }
}
