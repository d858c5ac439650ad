/*
 * Collects a new bank card and pays with it through the bank payment controller. onClick checks
 * the fields, copies the card into BankCardDataHolder and sends the payment. PaymentListener reads
 * the answer and, when the card is to be saved, first sends the user to the 3-D Secure page. That
 * page's outcome comes back as sticky EventBus events that finish or cancel the payment, and a
 * finished payment with binding then calls the bind controller, whose BindCardListener opens the
 * paid screen. The finishing and requesting flags carry state between these steps, and all
 * listeners are registered only while resumed.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerBindCard;
import com.jalvario.payparking.controller.ControllerParkSessionInfo;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.events.BankCardPaymentResult;
import com.jalvario.payparking.events.Leave3DS;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.textformatter.MaskedWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Payment with a new card. A card saved to the wallet goes through 3-D Secure: the bank's page
 * reports back as a sticky event, and a confirmed page finishes the payment with the card data
 * kept in BankCardDataHolder; the paid order then binds the card to the wallet.
 */
public final class FragmentPaymentCreditCardNew extends FragmentPaymentBase implements View.OnClickListener {

    /**
     * Counts unmasked digits; the card mask leaves room for up to 19.
     */
    private static final int CARD_NUMBER_MIN_LENGTH = 16;

    EditText etCardNumber, etDate, etCode;
    CheckBox cbBind;
    /**
     * The mask groups digits in fours; the checks and the payment use the unmasked string.
     */
    MaskedWatcher cardNumberWatcher = new MaskedWatcher("#### #### #### #### ###");
    MaskedWatcher dateWatcher = new MaskedWatcher("##/##");
    /**
     * True from a request until its result, so a screen shown again keeps its overlay.
     */
    boolean requesting;
    /**
     * Set once 3-D Secure is passed; the next success is then the end of the payment.
     */
    boolean finishing;
    private final PaymentListener listener = new PaymentListener();
    private final BindCardListener bindCardListener = new BindCardListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.payment_new_card");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_card_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);
        ControllerYaMoneyPaymentLibraryBankPayment payment = ControllerYaMoneyPaymentLibraryBankPayment.getInstance();
        setData(view, payment.getCost(), payment.getComission());

        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        etCardNumber.addTextChangedListener(cardNumberWatcher);
        etDate = (EditText) view.findViewById(R.id.etDate);
        etDate.addTextChangedListener(dateWatcher);
        etCode = (EditText) view.findViewById(R.id.etCode);
        // A card can be saved only to a linked wallet.
        cbBind = (CheckBox) view.findViewById(R.id.cbBind);
        cbBind.setVisibility(ControllerYaMoneyToken.getInstance().isTokenExist() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.credit_card);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().addBankPaymentResultListener(listener);
        ControllerBindCard.getInstance().addListener(bindCardListener);
        // Registering delivers any sticky result posted while the screen was away, such as the
        // bank page's outcome.
        EventBus.getDefault().register(this);
        // Restores the overlay when the screen comes back while a request is still out.
        setUIUpdating(requesting);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().removeBankPaymentResultListener(listener);
        ControllerBindCard.getInstance().removeListener(bindCardListener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        String date = dateWatcher.getUnMaskedString();
        // The date mask yields four digits, month then year: leading digits 08 give month 8, and
        // anything shorter than four digits gives month 0, which fails the check below.
        int month = date.length() == 4 ? Integer.parseInt(date.substring(0, 2)) : 0;
        // Each check runs in its own statement, so every field gets its error state, not just the
        // first bad one.
        boolean cardOk = checkField(etCardNumber, cardNumberWatcher.getUnMaskedString().length() >= CARD_NUMBER_MIN_LENGTH);
        boolean dateOk = checkField(etDate, month >= 1 && month <= 12);
        boolean codeOk = checkField(etCode, etCode.getText().length() >= 3);
        if (!cardOk || !dateOk || !codeOk) {
            return;
        }
        BankCardDataHolder card = BankCardDataHolder.getInstance();
        card.cardNum = cardNumberWatcher.getUnMaskedString();
        card.month = month;
        // The two-digit year is taken as 20YY by adding 2000.
        card.year = 2000 + Integer.parseInt(date.substring(2));
        card.code = etCode.getText().toString();
        // Binding is asked for only when the checkbox is both shown, which means a wallet token
        // exists, and ticked.
        card.bindCardWallet = cbBind.getVisibility() == View.VISIBLE && cbBind.isChecked();
        // A new payment starts at the first step, so the next success is read as the answer to
        // requestPayment.
        finishing = false;
        setRequesting(true);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance()
                .requestPayment(card.cardNum, card.year, card.month, card.code, card.bindCardWallet);
    }

    private boolean checkField(EditText editText, boolean valid) {
        if (valid) {
            hideError(editText);
        } else {
            showError(editText);
        }
        return valid;
    }

    void setRequesting(boolean requesting) {
        this.requesting = requesting;
        setUIUpdating(requesting);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BankCardPaymentResult result) {
        // Removed at once so the same result is not handled again when the screen registers again.
        EventBus.getDefault().removeStickyEvent(result);
        if (result.success) {
            BankCardDataHolder card = BankCardDataHolder.getInstance();
            // Set before finishPayment so PaymentListener treats the coming success as final and
            // moves on to binding.
            finishing = true;
            setRequesting(true);
            ControllerYaMoneyPaymentLibraryBankPayment.getInstance()
                    .finishPayment(card.cardNum, card.year, card.month, card.code, card.bindCardWallet);
        } else {
            ControllerYaMoneyPaymentLibraryBankPayment.getInstance().cancelPayment();
            NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.ERROR, getString(R.string.parking_not_payed), "");
        }
    }

    /**
     * The user left the bank's page: the order is dropped and the form stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Leave3DS event) {
        EventBus.getDefault().removeStickyEvent(event);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().cancelPayment();
    }

    class PaymentListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            // The overlay goes off first; the binding branch turns it back on for its own request.
            setRequesting(false);
            ControllerYaMoneyPaymentLibraryBankPayment payment = ControllerYaMoneyPaymentLibraryBankPayment.getInstance();
            if (!state.isUpdateOK()) {
                NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.ERROR, getString(R.string.parking_not_payed), "");
            } else if (BankCardDataHolder.getInstance().bindCardWallet && !finishing) {
                NavigationHelper.getInstance().navigate3DSPayment(payment.acsUri);
            } else if (BankCardDataHolder.getInstance().bindCardWallet) {
                setRequesting(true);
                // The card is bound with the id of the paid order, taken from the payment
                // controller.
                ControllerBindCard.getInstance().bindCard(payment.lastOrderId);
            } else {
                navigatePaid("");
            }
        }
    }

    /**
     * The paid result in place of the payment screens, with the message under it.
     */
    void navigatePaid(String message) {
        ControllerParkSessionInfo.getInstance().requestSessionInfo();
        NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.OK, getString(R.string.payparking_paid), message, true, true);
    }

    /**
     * The parking is paid either way; a refused binding is told on the result.
     */
    class BindCardListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            // Runs only while a view exists; otherwise the answer is dropped and no paid screen
            // opens.
            if (getView() != null) {
                setRequesting(false);
                navigatePaid(state.isUpdateOK() ? "" : getString(R.string.error_bind_card));
            }
        }
    }
}
