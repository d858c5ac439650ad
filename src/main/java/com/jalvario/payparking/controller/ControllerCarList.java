/*
 * Keeps the vehicle list in memory and serves it by position to list screens. updateListCar
 * fetches the list without blocking. On success the callback replaces lCars, checks the default
 * vehicle reference held by ControllerStorage, and either moves that vehicle to position 0 or
 * clears the stored default when no vehicle matches. It then logs a metric with the count and
 * notifies its own listener list, which is separate from ControllerBase. Before the first
 * successful load, the position getters return null and the count is zero.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.response.ResponseListVehicle;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerCarList {
    /**
     * Null until the first successful response; each later success replaces it wholesale, and a
     * failure leaves it unchanged.
     */
    ArrayList<Vehicle> lCars;
    private ArrayList<OnResultBase> lCarUpdateListener;
    private ListCarUpdateListener listenerListCarUpdate;

    private static ControllerCarList instance;

    private ControllerCarList() {
        listenerListCarUpdate = new ListCarUpdateListener();
    }

    public static synchronized ControllerCarList getInstance() {
        if (instance == null) {
            instance = new ControllerCarList();
        }
        return instance;
    }

    public int getItemCount() {
        return lCars == null ? 0 : lCars.size();
    }

    /**
     * Prefers the synonym and falls back to getNumber when the synonym is null or empty. An
     * unloaded list or an out-of-range position gives null.
     */
    public @Nullable String getItemTitle(int position) {
        String title = null;
        if (lCars != null && position >= 0 && position < lCars.size()) {
            title = lCars.get(position).getSynonym();
            if (TextUtils.isEmpty(title)) {
                title = lCars.get(position).getNumber();
            }
        }
        return title;
    }

    public void updateListCar() {
        ServicePayparking.getApi().getVehicles().enqueue(listenerListCarUpdate);
    }

    public synchronized void addListCarUpdateListener(OnResultBase listener) {
        if (lCarUpdateListener == null) {
            lCarUpdateListener = new ArrayList<>();
        }
        lCarUpdateListener.add(listener);
    }

    public synchronized void removeListCarUpdateListener(OnResultBase listener) {
        if (lCarUpdateListener != null) {
            lCarUpdateListener.remove(listener);
        }
    }

    synchronized void notifyListCarUpdateListeners(ResultStateBase state) {
        if (lCarUpdateListener != null) {
            for (OnResultBase listener : lCarUpdateListener) {
                listener.onResult(state);
            }
        }
    }

    public @Nullable Vehicle getCar(int position) {
        return lCars != null && position >= 0 && position < lCars.size() ? lCars.get(position) : null;
    }

    /**
     * Expects a valid position, since ArrayList.remove throws IndexOutOfBoundsException otherwise.
     * Only the in-memory list changes and no request is sent, so the next successful updateListCar
     * replaces it.
     */
    public void removeCar(int position) {
        if (lCars != null) {
            lCars.remove(position);
        }
    }

    class ListCarUpdateListener implements Callback<ResponseListVehicle> {
        @Override
        public void onResponse(Call<ResponseListVehicle> call, Response<ResponseListVehicle> response) {
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                lCars = response.body().getResult();
                String defAutoRef = ControllerStorage.getInstance().getDefaultAuto();
                boolean isDefAutoExists = false;
                // idxDefAuto counts the vehicles checked before a match, so after the break it is
                // the default's index. For example, if the default is third, the loop breaks with
                // idxDefAuto 2, and the swap moves it to 0 and the former first vehicle to 2.
                int idxDefAuto = 0;
                for (Vehicle auto: lCars) {
                    if (TextUtils.equals(defAutoRef, auto.getReference())) {
                        isDefAutoExists = true;
                        break;
                    }
                    idxDefAuto++;
                }
                // A stored reference that matches no vehicle is cleared. TextUtils.equals treats
                // two nulls as equal, so a null stored reference matches a vehicle whose reference
                // is also null.
                if (!isDefAutoExists) {
                    ControllerStorage.getInstance().setDefaultAuto(null);
                } else if (idxDefAuto != 0) {
                    Collections.swap(lCars, 0, idxDefAuto);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("status", "success");
                params.put("count", lCars != null ? lCars.size() : 0);
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_vehicles", params);
                notifyListCarUpdateListeners(new ResultStateBase(true));
            } else {
                notifyListCarUpdateListeners(new ResultStateBase(false));
                Map<String, Object> params = new HashMap<>();
                params.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_vehicles", params);
            }
        }

        @Override
        public void onFailure(Call<ResponseListVehicle> call, Throwable t) {
            Map<String, Object> params = new HashMap<>();
            params.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_vehicles", params);
            notifyListCarUpdateListeners(new ResultStateBase(false));
        }
    }
}
