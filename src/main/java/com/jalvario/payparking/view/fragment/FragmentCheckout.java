package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerParkSession;
import com.jalvario.payparking.controller.ControllerParkSessionInfo;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnLongOperation;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Payment from the parking account: starts, or prolongs, the session for the order's price.
 */
public final class FragmentCheckout extends FragmentPaymentBase implements View.OnClickListener {

    private final SessionListener listener = new SessionListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.checkout");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setData(view, ControllerOrder.getInstance().getCost(), null);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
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

    class SessionListener implements OnLongOperation {
        @Override
        public void onCalling() {
            setUIUpdating(true);
        }

        /**
         * Success reloads the sessions, which caches the new one, and shows the result in place
         * of the payment screens.
         */
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            setUIUpdating(false);
            if (state.isUpdateOK()) {
                ControllerParkSessionInfo.getInstance().requestSessionInfo();
                NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.OK, getString(R.string.payparking_paid), "", true);
            } else {
                NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.ERROR, getString(R.string.parking_not_payed), "");
            }
        }
    }
}
