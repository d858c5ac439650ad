/*
 * Loads the user's parking session list, updates the current session and the session cache from
 * it, and passes the list to registered listeners. requestSessionInfo cancels any earlier call and
 * enqueues a new one with one shared callback. The callback treats the first session in the list
 * as the current one. getSessionList makes the same request synchronously and returns the list
 * without side effects.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.listener.OnParkSessionListUpdate;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.ParkStatusEnum;
import com.jalvario.payparking.model.SessionCache;
import com.jalvario.payparking.model.response.ResponseSessionList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerParkSessionInfo {

    /**
     * One callback serves every request; cancelled calls are filtered out in onFailure.
     */
    private RequestListenerSessionList listenerRequest = new RequestListenerSessionList();
    /**
     * The latest enqueued call, kept only so requestSessionInfoCancel can cancel it.
     */
    private Call<ResponseSessionList> request;
    private static ControllerParkSessionInfo instance;


    private List<OnParkSessionListUpdate> listeners;
    private ControllerParkSessionInfo() {
    }

    public static synchronized ControllerParkSessionInfo getInstance() {
        if (instance == null) {
            instance = new ControllerParkSessionInfo();
        }
        return instance;
    }

    // Adds the listener only if the same instance is not registered yet
    public synchronized void addListener(OnParkSessionListUpdate listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Listeners are compared by identity, so registering the same object twice keeps one entry
        // while distinct equal objects are both kept.
        boolean isAdd = true;
        for(OnParkSessionListUpdate l : listeners){
            if(l == listener){
                isAdd = false;
                break;
            }
        }
        if(isAdd){
            listeners.add(listener);
        }
    }


    public synchronized void removeListener(OnParkSessionListUpdate listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners receive the list exactly as the server sent it: null on failure, and possibly
     * empty on success.
     */
    protected synchronized void notifyListeners(ArrayList<ParkSession> listPS) {
        if (listeners != null) {
            for (OnParkSessionListUpdate l : listeners) {
                l.onReceiveSessionList(listPS);
            }
        }
    }

    /**
     * Cancelling first means a cancelled earlier call reaches onFailure and is ignored there, so
     * only the newest call reports.
     */
    public void requestSessionInfo() {
        requestSessionInfoCancel();

        request = ServicePayparking.getApi().getSessionListInfo();
        request.enqueue(listenerRequest);
    }

    /**
     * Blocks the calling thread, and returns null on an IOException or on an unsuccessful or error
     * response. It does not change the current session, the cache or the listeners.
     */
    @Nullable
    public ArrayList<ParkSession> getSessionList(){
        ArrayList<ParkSession> listParkSession = null;

        Response<ResponseSessionList> response;
        try {
            response = ServicePayparking.getApi().getSessionListInfo().execute();
        } catch (IOException e) {
            return listParkSession;
        }
        if(response.isSuccessful() && TextUtils.isEmpty(response.body().getError())){
            listParkSession = response.body().getSessions();
        }
        return listParkSession;
    }

    public void requestSessionInfoCancel() {
        if (request != null) {
            request.cancel();
        }
    }

    class RequestListenerSessionList implements Callback<ResponseSessionList> {

        @Override
        public void onResponse(Call<ResponseSessionList> call, Response<ResponseSessionList> response) {
            if (response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.sessions_info", metricaParams);

                ArrayList<ParkSession> parkSessions = response.body().getSessions();


                // The first session in the list is taken as the current one.
                if (parkSessions != null && !parkSessions.isEmpty()) {
                    PayparkingLib.getInstance().setParkSession(parkSessions.get(0));
                    // Update SESSION CACHE
                    if (!parkSessions.isEmpty()) {
                        ParkSession parkSession = parkSessions.get(0);
                        // Only an ACTIVE first session rewrites the session cache; any other
                        // status leaves the existing cache untouched.
                        if (parkSession.getStatus() == ParkStatusEnum.ACTIVE) {
                            // The end times are stored as epoch milliseconds taken from the
                            // session's Date values.
                            SessionCache sessionCache = SessionCache.newSession(
                                    parkSession.getVehicle(), parkSession.getParking(),
                                    parkSession.getEndTimeWithTimezone().getTime(),
                                    parkSession.getServerEndTime().getTime(),
                                    parkSession.getReference()
                            );
                            ControllerSessionCache.getInstance().setSessionCache(sessionCache);
                        }
                    } else {
                        // response pay sessions size == 0, remove cache
                        ControllerStorage.getInstance().removeSessionCache();
                    }

                } else {
                    // A missing or empty list clears the current session. An empty list also
                    // removes the session cache; a missing list leaves it as it was.
                    PayparkingLib.getInstance().setParkSession(null);
                    if (parkSessions != null) {
                        // response pay sessions size == 0, remove cache
                        ControllerStorage.getInstance().removeSessionCache();
                    }
                }

                // The success metric has already been sent, before the list is examined.
                notifyListeners(parkSessions);

            } else {
                notifyListeners(null);
                HashMap<String, Object> metricaParams = new HashMap<>();
                metricaParams.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.sessions_info", metricaParams);
            }

        }

        @Override
        public void onFailure(Call<ResponseSessionList> call, Throwable t) {
            // Cancelled calls come from requestSessionInfoCancel or from a newer request; they
            // send no metric and do not notify listeners.
            if(call.isCanceled()){
                return;
            }
            HashMap<String, Object> metricaParams = new HashMap<>();
            metricaParams.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.sessions_info", metricaParams);
            notifyListeners(null);
        }
    }
}
