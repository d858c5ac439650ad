package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerNotificationSettings;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerOrderCost;
import com.jalvario.payparking.controller.ControllerParkSession;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnLongOperation;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment from the parking account: starts, or prolongs, the session for the order's price. A row
 * shows the notifications chosen for the order and opens their list.
 */
public final class FragmentCheckout extends FragmentPaymentProceedBase {

    private final SessionListener listener = new SessionListener();
    private final CostListener costListener = new CostListener();
    /**
     * Set by the pay button until the order's new price comes; only that answer pays the order.
     */
    boolean pricing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.checkout");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showOrder(view, ControllerOrder.getInstance().getCost(), null);
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < ControllerNotificationSettings.getInstance().getPushItemsCount(); i++) {
            String title = ControllerNotificationSettings.getInstance().getNotificationTitle(i);
            if (ControllerOrder.getInstance().isNotificationEnabled(getContext(), title)) {
                chosen.add(title);
            }
        }
        TextView tvNotifications = (TextView) view.findViewById(R.id.tvNotifications);
        tvNotifications.setText(getString(R.string.checkout_notifications,
                chosen.isEmpty() ? getString(R.string.checkout_notifications_none) : TextUtils.join(", ", chosen)));
        tvNotifications.setVisibility(View.VISIBLE);
        tvNotifications.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.park_account);
        ControllerParkSession.getInstance().addListener(listener);
        ControllerOrderCost.getInstance().addOnOrderCostUpdateListener(costListener);
        // An answer that came while paused was missed: the order is priced again.
        if (pricing) {
            ControllerOrderCost.getInstance().updateOrderPrice();
        }
    }

    @Override
    public void onPause() {
        ControllerParkSession.getInstance().removeListener(listener);
        ControllerOrderCost.getInstance().removeOnOrderCostUpdateListener(costListener);
        super.onPause();
    }

    /**
     * The order is priced again before it is paid, so the notifications chosen here go with it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNotifications) {
            NavigationHelper.getInstance().navigatePushSelect();
        } else {
            pricing = true;
            setUIUpdating(true);
            ControllerOrderCost.getInstance().updateOrderPrice();
        }
    }

    class SessionListener extends PaymentListener implements OnLongOperation {
        @Override
        public void onCalling() {
            setUIUpdating(true);
        }
    }

    /**
     * A failed pricing ends as a failed payment.
     */
    class CostListener extends PaymentListener {
        @Override
        public void onResult(ResultStateBase state) {
            if (!pricing) {
                return;
            }
            pricing = false;
            if (state.isUpdateOK() && getView() != null) {
                ControllerParkSession.getInstance().startSession();
            } else {
                super.onResult(state);
            }
        }
    }
}
