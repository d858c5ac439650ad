/*
 * Asks the bind-card endpoint to attach a card for an order, using the token currently held by
 * ControllerYaMoneyToken. bindCard records the order id, builds the request and enqueues it. The
 * shared callback then either resends the request or logs a success or fail metric and notifies
 * the ControllerBase listeners. A resend reads orderId from the field, so a new bindCard call for
 * another order changes the id that later resends use.
 */
package com.jalvario.payparking.controller;

import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.request.RequestBindCard;
import com.jalvario.payparking.model.response.ResponseBindCard;
import com.jalvario.payparking.model.util.ResultStateBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerBindCard extends ControllerBase {
    private static ControllerBindCard instance;
    private final BindCardListener listener;

    /**
     * Package-private and overwritten on every bindCard call, including the resends made from the
     * callback with the same value.
     */
    String orderId;

    private ControllerBindCard() {
        listener = new BindCardListener();
    }

    public static synchronized ControllerBindCard getInstance() {
        if (instance == null) {
            instance = new ControllerBindCard();
        }
        return instance;
    }

    public void bindCard(String orderId) {
        this.orderId = orderId;
        // The token is read again on each attempt, so a resend uses whatever token is stored at
        // that moment.
        String moneyToken = ControllerYaMoneyToken.getInstance().getToken();
        RequestBindCard request = new RequestBindCard(moneyToken, this.orderId);
        ServicePayparking.getBindCardApi().bindCard(request).enqueue(listener);
    }

    class BindCardListener implements Callback<ResponseBindCard> {

        @Override
        public void onResponse(Call<ResponseBindCard> call, Response<ResponseBindCard> response) {
            // пока приходит статус refused с ошибкой paymentNotFinish, повторяем запрос привязки
            if (response != null && response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("refused") && response.body().getError().equalsIgnoreCase("paymentNotFinish")) {
                bindCard(orderId);
            }
            else if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_card.success");
                notifyListeners(new ResultStateBase(true));
            } else {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_card.fail");
                notifyListeners(new ResultStateBase(false));
            }
        }

        @Override
        public void onFailure(Call<ResponseBindCard> call, Throwable t) {
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.bind_card.fail");
            notifyListeners(new ResultStateBase(false));
        }
    }
}
