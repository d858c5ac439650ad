package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerParkSessionInfo;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * A payment screen: the order lines over a proceed button, and the payment's result shown in
 * place of the payment screens.
 */
abstract class FragmentPaymentProceedBase extends FragmentPaymentBase implements View.OnClickListener {

    /**
     * The plain payment layout; a screen with more fields inflates its own.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    /**
     * Toolbar, order lines and proceed button of the layout.
     */
    void showOrder(View view, String cost, String commissionText) {
        Screens.setToolbar(this, view);
        setData(view, cost, commissionText);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    /**
     * Shows the paid result in place of the payment screens.
     */
    void navigatePaid() {
        NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.OK, getString(R.string.payparking_paid), "", true);
    }

    /**
     * Success reloads the sessions, which caches the new one, and shows the result.
     */
    class PaymentListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            setUIUpdating(false);
            if (state.isUpdateOK()) {
                ControllerParkSessionInfo.getInstance().requestSessionInfo();
                navigatePaid();
            } else {
                NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.ERROR, getString(R.string.parking_not_payed), "");
            }
        }
    }
}
