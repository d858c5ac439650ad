package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerParkSessionInfo;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPaymentInfo;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Payment from the wallet, with the charge and fee of the payment info loaded before this screen.
 */
public final class FragmentPaymentYaMoney extends FragmentPaymentBase implements View.OnClickListener {

    private final PaymentListener listener = new PaymentListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.payment_wallet");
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
        ControllerYaMoneyPaymentLibraryWalletPaymentInfo info = ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance();
        setData(view, info.getCost(), info.getComission());
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yandex_money);
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().addListener(listener);
        setUIUpdating(ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().isRequesting());
    }

    @Override
    public void onPause() {
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().removeListener(listener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        setUIUpdating(true);
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().requestPayment();
    }

    class PaymentListener implements OnResultBase {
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
