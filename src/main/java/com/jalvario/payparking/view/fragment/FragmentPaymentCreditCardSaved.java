/*
 * Pays the parking charge with the saved bank card held by the bank payment controller, asking
 * only for its security code. The cost, fee, card image and card number text all come from that
 * controller when the view is built. A tap on the proceed button, wired by showOrder, checks the
 * code and starts the saved-card request. The inherited PaymentListener receives the result while
 * the screen is resumed, and navigatePaid is overridden to pass an extra flag to the alert screen.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Payment with the saved card chosen in the card list; only its security code is asked for.
 */
public final class FragmentPaymentCreditCardSaved extends FragmentPaymentProceedBase {

    /**
     * Bound in onViewCreated and read in onClick.
     */
    EditText etCode;
    /**
     * One instance, so the object added in onResume is the same one removed in onPause.
     */
    private final PaymentListener listener = new PaymentListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported once per fragment creation, not each time the view is rebuilt.
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.payment_saved_card");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Besides the card row and code field, the layout must hold the views showOrder looks up:
        // the toolbar and flProceed.
        return inflater.inflate(R.layout.fragment_payment_card_saved, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ControllerYaMoneyPaymentLibraryBankPayment payment = ControllerYaMoneyPaymentLibraryBankPayment.getInstance();
        // Also makes flProceed call this fragment's onClick.
        showOrder(view, payment.getCost(), payment.getComission());
        ((ImageView) view.findViewById(R.id.ivCard)).setImageResource(payment.getSavedCardDrawableRes());
        ((TextView) view.findViewById(R.id.tvCard)).setText(payment.getSavedCardNumber());
        etCode = (EditText) view.findViewById(R.id.etCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.credit_card);
        // The listener is attached only while resumed, so a result that comes while paused does
        // not reach this screen.
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().addBankPaymentResultListener(listener);
        // Shows the overlay again if a saved-card request started earlier is still running when
        // the screen returns.
        setUIUpdating(ControllerYaMoneyPaymentLibraryBankPayment.getInstance().isRequestingSavedCard());
    }

    @Override
    public void onPause() {
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().removeBankPaymentResultListener(listener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a code of only spaces counts as empty and sends no request.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(etCode);
            return;
        }
        hideError(etCode);
        // The overlay goes up before the request; PaymentListener.onResult takes it down.
        setUIUpdating(true);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().requestPaymentSavedCard(code);
    }

    @Override
    void navigatePaid() {
        // The card list may stand between the payment method list and this screen.
        NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.OK, getString(R.string.payparking_paid), "", true, true);
    }
}
