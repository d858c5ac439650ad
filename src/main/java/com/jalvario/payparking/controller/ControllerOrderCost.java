package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.request.RequestParkCost;
import com.jalvario.payparking.model.response.ResponseParkCost;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller for updating the cost of parking service.
 */
public final class ControllerOrderCost {
    private static ControllerOrderCost instance;
    private ParkCostUpdateListener listenerPriceUpdate = new ParkCostUpdateListener();
    /**
     * The latest call, kept so the next update or cancelRequest can cancel it.
     */
    private Call<ResponseParkCost> request;
    /**
     * Created on first add. The copy-on-write list lets a listener remove itself while
     * notifications are running.
     */
    private List<OnResultBase> listeners;

    private ControllerOrderCost() {
    }

    public static synchronized ControllerOrderCost getInstance() {
        if (instance == null) {
            instance = new ControllerOrderCost();
        }
        return instance;
    }

    /**
     * Request for the cost of a service and save it into ControllerOrder.getInstance().
     * Request depend on data from ControllerOrder.getInstance().
     * If a request is already executed it is canceled.
     */
    public void updateOrderPrice() {
        // getRequest cancels the previous call first. That call ends in onFailure as cancelled and
        // does not notify, so only the newest result reaches listeners.
        request = getRequest();
        request.enqueue(listenerPriceUpdate);
    }

    private Call<ResponseParkCost> getRequest() {
        cancelRequest();
        // The cost is cleared before sending, so getPrice returns null until a usable answer
        // arrives.
        ControllerOrder.getInstance().setCost(null);
        RequestParkCost request;
        request = new RequestParkCost(ControllerOrder.getInstance().getTimeInMinutes(),
                PayparkingLib.getInstance().getUUID(),
                ControllerOrder.getInstance().getPark(),
                ControllerOrder.getInstance().getCar(),
                ControllerOrder.getInstance().getNotificationSettings());
        return ServicePayparking.getApi().getParkCost(request);
    }

    /**
     * Request for the cost of a service and save it into ControllerOrder.getInstance().
     * Request depend on data from ControllerOrder.getInstance().
     * If a request is already executed it is canceled.
     * This method is designed to be called from any thread,
     * but it does not notify listeners.
     *
     * @return <code>true</code> if response results have been updated
     */
    public boolean updateCostBackground() {
        request = getRequest();

        Response<ResponseParkCost> response;
        try {
            // Runs on the calling thread and blocks until the server answers.
            response = request.execute();
        } catch (IOException e) {
            return false;
        }

        return updateOrder(response);
    }

    /**
     * Add listener for listen changes of price for parking.
     * This method is threadsafe.
     *
     * @param listener listener for listen updates
     */
    public synchronized void addOnOrderCostUpdateListener(OnResultBase listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // The same listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * Remove listener.
     * <p/>
     * This method is threadsafe.
     *
     * @param listener listener for listen updates
     */
    public synchronized void removeOnOrderCostUpdateListener(OnResultBase listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notify all listeners with a state that method was executed. which is <code>state</code>.
     * This method is threadsafe.
     *
     * @param state result state of the cost update.
     */
    synchronized void notifyListeners(ResultStateBase state) {
        // Listeners run while this controller's lock is held.
        if (listeners != null) {
            for (OnResultBase listener : listeners) {
                listener.onResult(state);
            }
        }
    }

    /**
     * Cancel any executing request.
     */
    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    private boolean isResponseOK(Response<ResponseParkCost> response) {
        // Every part must be present. If anything is missing, the order is left untouched and the
        // update reports false.
        return (response != null && response.isSuccessful()) &&
                (response.body() != null) &&
                TextUtils.isEmpty(response.body().getError()) &&
                (response.body().getResult() != null) &&
                (response.body().getResult().getCost() != null) &&
                (response.body().getResult().getBalance() != null) &&
                (response.body().getResult().getSessionReference() != null);
    }

    boolean updateOrder(Response<ResponseParkCost> response) {
        if (!isResponseOK(response)) {
            return false;
        }

        // Cost, balance and session are written together, only after all of them have been
        // checked.
        ControllerOrder.getInstance().setCost(response.body().getResult().getCost());
        ControllerOrder.getInstance().setBalance(response.body().getResult().getBalance());
        ControllerOrder.getInstance().setSession(response.body().getResult().getSessionReference());

        return true;
    }

    class ParkCostUpdateListener implements Callback<ResponseParkCost> {
        @Override
        public void onResponse(Call<ResponseParkCost> call, Response<ResponseParkCost> response) {
            // "success" here means the server answered. Whether the answer was usable is passed to
            // listeners through updateOrder.
            Map<String, Object> eventParameters = new HashMap<>();
            eventParameters.put("status", "success");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.parking_cost", eventParameters);

            notifyListeners(new ResultStateBase(updateOrder(response)));
        }

        @Override
        public void onFailure(Call<ResponseParkCost> call, Throwable t) {
            Map<String, Object> eventParameters = new HashMap<>();
            // A cancelled call is only counted; listeners wait for the newer request that replaced
            // it.
            if (call.isCanceled()) {
                eventParameters.put("status", "cancle");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.parking_cost", eventParameters);
            } else {
                eventParameters.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.parking_cost", eventParameters);
                notifyListeners(new ResultStateBase(false));
            }
        }
    }
}
