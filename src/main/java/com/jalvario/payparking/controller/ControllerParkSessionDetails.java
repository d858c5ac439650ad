/*
 * Fetches the details of a single parking session by its reference. Each request cancels the
 * previous one and is enqueued with one shared callback. On success that callback makes the
 * session the library's current session, reports its status as a metric and hands listeners a
 * one-element list. On failure it hands them null.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.listener.OnParkSessionListUpdate;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.response.ResponseSessionReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerParkSessionDetails {

    private static ControllerParkSessionDetails instance;

    /**
     * One callback instance serves every request, so the callback tells old calls from new ones by
     * comparing with the request field.
     */
    private RequestListenerSessionList listenerRequest = new RequestListenerSessionList();
    private Call<ResponseSessionReference> request;
    private List<OnParkSessionListUpdate> listeners;
    private ArrayList<ParkSession> parkSessions;

    private ControllerParkSessionDetails() {
    }

    public static synchronized ControllerParkSessionDetails getInstance() {
        if (instance == null) {
            instance = new ControllerParkSessionDetails();
        }
        return instance;
    }


    /**
     * Cancels the pending request before sending a new one. Retrofit delivers a cancelled call to
     * onFailure, which ignores it once a newer request has replaced it.
     */
    public void requestSessionInfo(String sessionReference) {
        cancelRequest();

        request = ServicePayparking.getApi().getSessionReferenceInfo(sessionReference);
        request.enqueue(listenerRequest);
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    public synchronized void addListener(OnParkSessionListUpdate listener) {
        if (listeners == null) {
            // A copy-on-write list, so a listener may remove itself while being notified without
            // breaking the loop.
            listeners = new CopyOnWriteArrayList<>();
        }
        // There is no duplicate check here, unlike ControllerParkSessionInfo, so a listener added
        // twice is notified twice.
        listeners.add(listener);
    }

    public synchronized void removeListener(OnParkSessionListUpdate listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A null argument means the request failed; a success always passes a list holding exactly one
     * session.
     */
    protected synchronized void notifyListeners(ArrayList<ParkSession> listPS) {
        if (listeners != null) {
            for (OnParkSessionListUpdate l : listeners) {
                l.onReceiveSessionList(listPS);
            }
        }
    }

    class RequestListenerSessionList implements Callback<ResponseSessionReference> {

        @Override
        public void onResponse(Call<ResponseSessionReference> call, Response<ResponseSessionReference> response) {
            // Success is a 2xx response whose body has an empty error string; then the returned
            // session becomes PayparkingLib's current session.
            if (response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                ParkSession parkSession = response.body().getResult();

                PayparkingLib.getInstance().setParkSession(parkSession);

                ArrayList<ParkSession> parkSessions = new ArrayList<>();
                parkSessions.add(parkSession);

                try {
                    // The metric name ends with the session status. If reading it throws, for
                    // example on a null session, the name just ends in a dot.
                    PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments_status." + parkSession.getStatus());
                } catch (Exception e) {
                    PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments_status.");
                }
                notifyListeners(parkSessions);
            } else {
                // Listeners are told before the failure metric is sent.
                notifyListeners(null);
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments_status.fail");
            }
        }

        @Override
        public void onFailure(Call<ResponseSessionReference> call, Throwable t) {
            if (call != request) {
                return;
            }
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.payments_status.fail");
            notifyListeners(null);
        }
    }
}
