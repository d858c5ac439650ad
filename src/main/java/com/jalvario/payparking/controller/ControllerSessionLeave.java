/*
 * Stops the cached parking session on the server and reports the outcome to OnResultLeave
 * listeners as a LeaveState. requestLeave builds the stop request from ControllerSessionCache and
 * queues it. The shared callback logs a metric event, records any refund in the public refund
 * field, clears the session cache where needed, and only then notifies listeners. getRefundText
 * and getTimeLeave turn the refund and the cached end time into display text.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.Nullable;

import com.jalvario.payparking.controller.listener.OnResultLeave;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.Amount;
import com.jalvario.payparking.model.LeaveState;
import com.jalvario.payparking.model.request.RequestParkSessionStop;
import com.jalvario.payparking.model.response.ResponseParkSessionStop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerSessionLeave {

    private static ControllerSessionLeave instance;
    private static final String DATE_LEAVE_FORMAT = "HH:mm";
    private static final long TIME_LEAVE_MINUTES = 5;

    private List<OnResultLeave> listeners;
    private ResultLeaveListener listenerResult;

    @Nullable
    public Amount refund;

    private ControllerSessionLeave() {
        listenerResult = new ResultLeaveListener();
    }

    public static synchronized ControllerSessionLeave getInstance() {
        if (instance == null) {
            instance = new ControllerSessionLeave();
        }
        return instance;
    }

    public void requestLeave() {
        RequestParkSessionStop sessionStopRequest = ControllerSessionCache.getInstance().getSessionStopRequest();
        if (sessionStopRequest == null) {
            // With no cached session, no request is sent and listeners get ERROR at once, on the
            // caller's thread.
            notifyListeners(LeaveState.ERROR);
        } else {
            ServicePayparking.getApi().stopParkSession(sessionStopRequest).enqueue(listenerResult);
        }
    }

    /**
     * Package-private, so only code in this package can broadcast. Listeners run in registration
     * order while the instance lock is held.
     */
    synchronized void notifyListeners(LeaveState state) {
        if (listeners != null) {
            for (OnResultLeave listener : listeners) {
                listener.onResult(state);
            }
        }
    }

    public synchronized void addListener(OnResultLeave listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(OnResultLeave listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    class ResultLeaveListener implements Callback<ResponseParkSessionStop> {

        @Override
        public void onResponse(Call<ResponseParkSessionStop> call, Response<ResponseParkSessionStop> response) {
            // Cleared first, so a failed stop never leaves the refund from an earlier attempt
            // visible.
            refund = null;
            // Success needs a 2xx code, no error body and a result amount; anything else takes the
            // failure branch.
            if (response.isSuccessful() && response.errorBody() == null && response.body().getResultAmount() != null) {

                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.session_stop", eventParameters);

                refund = response.body().getResultAmount();
                // The refund is stored and the cache cancelled before OK goes out, so listeners
                // can read getRefundText and find no active session.
                ControllerSessionCache.getInstance().cancelSessionCache();
                notifyListeners(LeaveState.OK);
            } else {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.session_stop", eventParameters);

                // When the session was recently started by phone, a failed stop discards the local
                // session and reports PHONE_UNKNOWN. Any other failure keeps the cache and reports
                // ERROR.
                if (ControllerSessionCache.getInstance().isSessionStartedRecentlyByPhone()) {
                    ControllerSessionCache.getInstance().cancelSessionCache();
                    notifyListeners(LeaveState.PHONE_UNKNOWN);
                } else {
                    notifyListeners(LeaveState.ERROR);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseParkSessionStop> call, Throwable t) {
            Map<String, Object> eventParameters = new HashMap<>();
            eventParameters.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.session_stop", eventParameters);

            // Network or conversion failures report ERROR and leave the session cache alone, even
            // for phone sessions.
            notifyListeners(LeaveState.ERROR);
        }
    }

    @Nullable
    public String getRefundText() {
        // Joins amount and currency with a space before formatting. For example, amount 150 and
        // currency EUR pass "150 EUR" to getAmountFormatter. Returns null when no refund is
        // recorded.
        return refund == null ?
                null :
                ControllerOrder
                        .getInstance()
                        .getAmountFormatter(refund.getAmount() + " " + refund.getCurrency());
    }

    public String getTimeLeave() {
        Date timeEndDate = ControllerSessionCache.getInstance().getSessionTimeEnd();
        long leaveTimeMills;
        if (timeEndDate != null) {
            // Allows TIME_LEAVE_MINUTES after the session end, so an end at 14:30 gives "14:35".
            leaveTimeMills = timeEndDate.getTime() + TimeUnit.MINUTES.toMillis(TIME_LEAVE_MINUTES);
        } else {
            // Without a cached end time, the five minutes count from now.
            leaveTimeMills = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(TIME_LEAVE_MINUTES);
        }
        return new SimpleDateFormat(DATE_LEAVE_FORMAT, Locale.getDefault()).format(new Date(leaveTimeMills));
    }
}
