/*
 * Fetches the user's parking history list, optionally only entries before a given moment, and
 * keeps the last list that loaded. All three request variants enqueue with one shared callback. On
 * success it stores the result and tells the listeners of ControllerBase; on failure it tells them
 * without changing the stored list. Each outcome sends a metric.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.response.ResponseHistoryList;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerParkingHistory extends ControllerBase {
    /**
     * ISO 8601 with milliseconds and a zone offset, e.g. "…T14:05:00.000+03:00", or "Z" for UTC.
     */
    private static final String FORMAT_DATE_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static ControllerParkingHistory controllerHistory;

    private final ParkingHistoryListener listener = new ParkingHistoryListener();
    /**
     * Starts as an immutable empty list, so getHistoryList is non-null before the first load.
     * After a success it holds whatever the server returned.
     */
    List<ResponseHistoryList.ResponseBriefHistory> historyList = Collections.emptyList();

    private ControllerParkingHistory() {
    }

    public static synchronized ControllerParkingHistory getInstance() {
        if (controllerHistory == null) {
            controllerHistory = new ControllerParkingHistory();
        }
        return controllerHistory;
    }

    public List<ResponseHistoryList.ResponseBriefHistory> getHistoryList() {
        return historyList;
    }

    public void requestHistory(@NonNull Date before) {
        // Locale.US keeps the digits ASCII whatever the device locale is; the format uses the
        // device's default time zone.
        DateFormat df = new SimpleDateFormat(FORMAT_DATE_TIMEZONE, Locale.US);
        String sBefore = df.format(before);

        // Requests are not cancelled, so when several are pending, the response that arrives last
        // decides the stored list.
        ServicePayparking.getApi().getHistoryList(sBefore).enqueue(listener);
    }

    public void requestHistory(@NonNull String sBefore) {
        // The string is sent as given and is not checked against FORMAT_DATE_TIMEZONE.
        ServicePayparking.getApi().getHistoryList(sBefore).enqueue(listener);
    }

    public void requestHistory() {
        // Passes null as the bound, i.e. no "before" value.
        ServicePayparking.getApi().getHistoryList(null).enqueue(listener);
    }

    class ParkingHistoryListener implements Callback<ResponseHistoryList> {
        @Override
        public void onResponse(Call<ResponseHistoryList> call, Response<ResponseHistoryList> response) {
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_list", metricaParams);

                // The new result replaces the previous list in full; pages are not merged.
                historyList = response.body().getResult();
                notifyListeners(new ResultStateBase(true));

            } else {
                // On failure the previous list stays, so getHistoryList still returns the last
                // loaded data.
                notifyListeners(new ResultStateBase(false));
                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_list", metricaParams);
            }
        }

        @Override
        public void onFailure(Call<ResponseHistoryList> call, Throwable t) {
            HashMap<String, Object> metricaParams = new HashMap<>();
            metricaParams.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.history_list", metricaParams);
            notifyListeners(new ResultStateBase(false));
        }
    }
}
