/*
 * Fetches the parking service status for a city and keeps the latest good result in the public
 * serviceStatus field. requestParkingStatus queues an asynchronous request. One shared callback
 * object either stores the returned status and reports success, or reports failure, by passing a
 * ResultStateBase to notifyListeners inherited from ControllerBase.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.model.response.ResponseStatus;
import com.jalvario.payparking.model.util.ResultStateBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerServiceStatus extends ControllerBase {

    private static ControllerServiceStatus instance;

    private final ServiceStatusListener statusListener;

    public ServiceStatus serviceStatus;

    private ControllerServiceStatus() {
        // One callback instance is created here and reused for every request.
        statusListener = new ServiceStatusListener();
    }

    public static synchronized ControllerServiceStatus getInstance() {
        if (instance == null) {
            instance = new ControllerServiceStatus();
        }
        return instance;
    }

    public void requestParkingStatus(int cityId) {
        ServicePayparking.getApi().getServiceStatus(cityId).enqueue(statusListener);
    }

    class ServiceStatusListener implements Callback<ResponseStatus> {
        @Override
        public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
            // A response counts as failed when it is missing, has a code outside 200-299, or
            // carries a non-empty error text in its body. serviceStatus then keeps its previous
            // value.
            if (response == null || !response.isSuccessful() || !TextUtils.isEmpty(response.body().getError())) {
                notifyListeners(new ResultStateBase(false));
            } else {
                // Stored before notifying, so listeners that read serviceStatus see the new value.
                serviceStatus = response.body().status;
                notifyListeners(new ResultStateBase(true));
            }
        }

        @Override
        public void onFailure(Call<ResponseStatus> call, Throwable t) {
            notifyListeners(new ResultStateBase(false));
        }
    }
}
