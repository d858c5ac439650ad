/*
 * Loads parking places for a city from the payparking API, keeps the last list, and answers list
 * queries from it. updateParkList sends an async request for the selected city and the app's
 * current position. Its shared callback stores the places in lParks, reports a metric and tells
 * the registered OnResultBase listeners whether it worked. Position and title lookups then read
 * that cached list. checkParkExist and getParkList query other points without touching the cache:
 * the first reports whether any place exists there, the second blocks and returns the list.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.listener.OnParkExistCheckListener;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.request.RequestCoord;
import com.jalvario.payparking.model.request.RequestListPark;
import com.jalvario.payparking.model.request.RequestParking;
import com.jalvario.payparking.model.response.ResponseListPark;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerParkPicker {

    /**
     * Lazily created by getInstance; the synchronized getter makes sure only one controller is
     * built even when threads race.
     */
    private static ControllerParkPicker instance;
    /**
     * Created on the first add, so it stays null until a listener is added; notify and remove then
     * do nothing.
     */
    private ArrayList<OnResultBase> lParkListUpdate;

    /**
     * The last list stored by a successful park list update; null until then, and null again if
     * the server sends no places.
     */
    ArrayList<Park> lParks;

    private ParkListUpdateListener listenerParkListUpdate = new ParkListUpdateListener();

    private ControllerParkPicker() {
    }

    public static synchronized ControllerParkPicker getInstance() {
        if (instance == null) {
            instance = new ControllerParkPicker();
        }
        return instance;
    }

    public int getItemsCount() {
        return lParks == null ? 0 : lParks.size();
    }

    @Nullable
    public String getTitle(int position) {
        // Out-of-range positions give null rather than an exception, e.g. with three parks,
        // position 3 or -1 returns null.
        return (lParks != null && position >= 0 && position < lParks.size()) ?
                lParks.get(position).getParkingName() : null;
    }

    public void updateParkList() {
        int nCityId = ControllerCities.getInstance().getCityId();
        // A city id of NO_VALUE means no city is selected. Listeners get a failed result at once and no
        // request is sent.
        if (nCityId == ControllerCities.NO_VALUE) {
            notifyParkListUpdateListeners(new ResultStateBase(false));
            return;
        }
        // The request position comes from PayparkingLib and is narrowed to float, keeping about
        // seven significant digits of each coordinate.
        RequestParking requestParking = new RequestParking(new RequestCoord(
                PayparkingLib.getInstance().getLat().floatValue(),
                PayparkingLib.getInstance().getLng().floatValue()));
        ServicePayparking.getApi().getParks(new RequestListPark(nCityId, requestParking)).enqueue(listenerParkListUpdate);
    }

    public void checkParkExist(double lat, double lng, OnParkExistCheckListener listener) {
        // The city is resolved from the given point, not from the current selection, so any
        // location can be checked.
        int nCityId = ControllerCities.getInstance().getCityId(lat, lng);
        if (nCityId == ControllerCities.NO_VALUE) {
            listener.onResult(false);
            return;
        }
        // The double coordinates are cast to float to fit RequestCoord, the same precision the
        // list update uses.
        RequestParking requestParking = new RequestParking(new RequestCoord(
                (float) lat,
                (float) lng));
        // Each call gets its own callback object, so every check reports to its own listener.
        ParksExistCheckListener callback = new ParksExistCheckListener();
        callback.setListener(listener);
        ServicePayparking.getApi().getParks(new RequestListPark(nCityId, requestParking)).enqueue(callback);
    }

    /**
     * Runs the request synchronously on the calling thread, so it must not be called from the UI
     * thread. It returns null on an IOException or on an unsuccessful or error response, and
     * neither reads nor changes lParks or the listeners.
     */
    @Nullable
    public ArrayList<Park> getParkList(int nCityId, float lat, float lng){
        ArrayList<Park> lParkResult = null;
        RequestParking requestParking = new RequestParking(new RequestCoord(lat, lng));
        Response<ResponseListPark> response;
        try {
            response = ServicePayparking.getApi().getParks(new RequestListPark(nCityId, requestParking)).execute();
        } catch (IOException e) {
            return lParkResult;
        }
        // An empty error string marks success; only then is the place list taken from the body.
        if(response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())){
            lParkResult = response.body().getResult().getPlaces();
        }
        return lParkResult;
    }

    // ========== METHODS FOR LISTENERS !!! ==========
    public synchronized void addParkListUpdateListener(OnResultBase listener) {
        // The list does not check for duplicates, so a listener added twice is called twice per
        // update.
        if (lParkListUpdate == null) {
            lParkListUpdate = new ArrayList<>();
        }
        lParkListUpdate.add(listener);
    }

    public synchronized void removeParkListUpdateListener(OnResultBase listener) {
        if (lParkListUpdate != null) {
            lParkListUpdate.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, while holding this controller's lock.
     */
    synchronized void notifyParkListUpdateListeners(ResultStateBase result) {
        if (lParkListUpdate != null) {
            for (OnResultBase l : lParkListUpdate) {
                l.onResult(result);
            }
        }
    }

    // Stores the loaded park list and notifies the park list update listeners
    class ParkListUpdateListener implements Callback<ResponseListPark> {
        @Override
        public void onResponse(Call<ResponseListPark> call, Response<ResponseListPark> response) {
            // On success lParks is replaced; on any failure it is left as it was, so lookups keep
            // returning the previous list.
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                lParks = response.body().getResult().getPlaces();
                Map<String, Object> params = new HashMap<>();
                params.put("status", "success");
                // A missing place list is reported as count 0, e.g. a null list gives
                // {status=success, count=0}.
                params.put("count", lParks == null ? 0 : lParks.size());
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_parking", params);
                notifyParkListUpdateListeners(new ResultStateBase(true));
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_parking", params);
                notifyParkListUpdateListeners(new ResultStateBase(false));
            }

        }
        @Override
        public void onFailure(Call<ResponseListPark> call, Throwable t) {
            Map<String, Object> params = new HashMap<>();
            params.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_parking", params);
            notifyParkListUpdateListeners(new ResultStateBase(false));
        }
    }


    /**
     * Static, so it keeps no reference to the controller; it only forwards a yes/no answer to the
     * listener set before the call was enqueued.
     */
    static class ParksExistCheckListener implements Callback<ResponseListPark> {
        private OnParkExistCheckListener listener;

        @Override
        public void onResponse(Call<ResponseListPark> call, Response<ResponseListPark> response) {
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                // True only for a successful response whose place list is non-null and holds at
                // least one park; an empty list gives false.
                listener.onResult(
                        response.body().getResult().getPlaces() != null &&
                                response.body().getResult().getPlaces().size() > 0
                );
            } else {
                listener.onResult(false);
            }
        }

        @Override
        public void onFailure(Call<ResponseListPark> call, Throwable t) {
            // A transport failure or a cancelled call is reported as "no park" to the listener, if
            // one was set.
            if (listener != null) {
                listener.onResult(false);
            }
        }

        public void setListener(OnParkExistCheckListener listener) {
            this.listener = listener;
        }
    }

    /**
     * True both before any list has loaded and when the last load returned no places.
     */
    public boolean isListParkEmpty() {
        return lParks == null || lParks.isEmpty();
    }

    @Nullable
    public Park getPark(int position) {
        return (lParks != null && position >= 0 && position < lParks.size()) ?
                lParks.get(position) : null;
    }

    @Nullable
    public Park getPark(String title) {
        // The match ignores case and returns the first park whose name matches; an empty title or
        // a missing list returns null without reporting anything.
        if (!TextUtils.isEmpty(title) && lParks != null) {
            for (Park p : lParks) {
                if (title.equalsIgnoreCase(p.getParkingName())) {
                    return p;
                }
            }

            // Reached only when a list exists but no name matched, so the metric records titles
            // that were searched for and not found.
            HashMap<String, Object> metricaParams = new HashMap<>();
            metricaParams.put("parking", title);
            PayparkingLib.getInstance().reportMetricaEvent("parking.found.no", metricaParams);
        }
        return null;
    }
}
