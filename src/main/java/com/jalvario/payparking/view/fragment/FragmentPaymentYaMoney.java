/*
 * Pays from the wallet: the charge and fee come from the wallet payment info controller, and the
 * proceed button starts the wallet payment controller's request. The inherited PaymentListener,
 * attached only while resumed, hides the overlay and shows the paid or error result.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPaymentInfo;

/**
 * Payment from the wallet, with the charge and fee of the payment info loaded before this screen.
 */
public final class FragmentPaymentYaMoney extends FragmentPaymentProceedBase {

    /**
     * One instance, so the object added in onResume is the same one removed in onPause.
     */
    private final PaymentListener listener = new PaymentListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.payment_wallet");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ControllerYaMoneyPaymentLibraryWalletPaymentInfo info = ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance();
        // Also makes the proceed button call onClick.
        showOrder(view, info.getCost(), info.getComission());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yandex_money);
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().addListener(listener);
        // Shows the overlay again if a payment request is still running when the screen resumes.
        setUIUpdating(ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().isRequesting());
    }

    @Override
    public void onPause() {
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().removeListener(listener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // There is no input to check; the overlay stays until PaymentListener gets the result.
        setUIUpdating(true);
        ControllerYaMoneyPaymentLibraryWalletPayment.getInstance().requestPayment();
    }
}
