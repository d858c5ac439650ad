/*
 * Fetches the details of one history entry by its reference and keeps the last detail that loaded.
 * Requests are enqueued with one shared callback. On success it stores the result and tells the
 * listeners of ControllerBase, and on failure it tells them without changing what is stored; each
 * outcome sends a metric.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.response.ResponseHistoryDetail;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerParkingHistoryDetail extends ControllerBase {

    private static ControllerParkingHistoryDetail instance;

    private final ParkingHistoryDetailListener detailListener = new ParkingHistoryDetailListener();
    /**
     * Null until the first successful request; later failures keep the previous detail.
     */
    ResponseHistoryDetail.HistoryDetail historyDetail;

    private ControllerParkingHistoryDetail() {
    }

    public static synchronized ControllerParkingHistoryDetail getInstance() {
        if (instance == null) {
            instance = new ControllerParkingHistoryDetail();
        }
        return instance;
    }

    public ResponseHistoryDetail.HistoryDetail getHistoryDetail(){
        return historyDetail;
    }

    public void requestHistoryDetail(@NonNull String reference) {
        // Earlier requests are not cancelled, so the response that arrives last decides which
        // detail is stored, even if it is for an older reference.
        ServicePayparking.getApi().getHistoryDetail(reference).enqueue(detailListener);
    }

    class ParkingHistoryDetailListener implements Callback<ResponseHistoryDetail> {
        @Override
        public void onResponse(Call<ResponseHistoryDetail> call, Response<ResponseHistoryDetail> response) {
            // Success is a 2xx response whose body has an empty error string.
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {

                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_details", metricaParams);

                // Stored before listeners are notified, so getHistoryDetail already returns the
                // new data when they react.
                historyDetail = response.body().getResult();
                notifyListeners(new ResultStateBase(true));
            } else {
                // Listeners get false, and getHistoryDetail still returns the previous detail,
                // which may be for a different reference.
                notifyListeners(new ResultStateBase(false));

                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_details", metricaParams);
            }

        }
        @Override
        public void onFailure(Call<ResponseHistoryDetail> call, Throwable t) {
            // Transport failures and cancelled calls both land here and are counted as failures.
            HashMap<String, Object> metricaParams = new HashMap<>();
            metricaParams.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_details", metricaParams);
            notifyListeners(new ResultStateBase(false));

        }
    }
}
