package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerParkSession;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnLongOperation;

/**
 * Payment from the parking account: starts, or prolongs, the session for the order's price.
 */
public final class FragmentCheckout extends FragmentPaymentProceedBase {

    private final SessionListener listener = new SessionListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.checkout");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showOrder(view, ControllerOrder.getInstance().getCost(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.park_account);
        ControllerParkSession.getInstance().addListener(listener);
    }

    @Override
    public void onPause() {
        ControllerParkSession.getInstance().removeListener(listener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        ControllerParkSession.getInstance().startSession();
    }

    class SessionListener extends PaymentListener implements OnLongOperation {
        @Override
        public void onCalling() {
            setUIUpdating(true);
        }
    }
}
