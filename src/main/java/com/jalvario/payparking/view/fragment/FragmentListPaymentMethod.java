/*
 * Lists the payment methods and reacts to four controllers: Yandex Money balance, bank card
 * payments, Yandex Money token, and wallet payment info. Listeners are added in onResume and
 * removed in onPause, so results only arrive while the fragment is resumed. A successful token
 * result starts the wallet payment-info request, and its success opens the Yandex Money method. A
 * successful bank payments update opens the card method. While a request is running, a clickable
 * overlay hides the list and adapter clicks are disabled. Failures show a snackbar. An invalid
 * token clears the stored tokens and closes the flow. A time error or a missing instance id opens
 * a dialog that points to the device date settings.
 */
package com.jalvario.payparking.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidadvance.topsnackbar.TSnackbar;
import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnLongOperation;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBalance;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPaymentInfo;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.PaymentMethod;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.model.util.ResultStateWithException;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.adapter.AdapterPaymentMethod;
import com.yandex.money.api.exceptions.InvalidTokenException;

public final class FragmentListPaymentMethod extends FragmentBase {

    /**
     * Overlay shown while a request runs. It is set up together with adapter and content in
     * onViewCreated.
     */
    View flUpdating;
    AdapterPaymentMethod adapter;
    View content;

    /**
     * The listeners are kept as fields, so the same instance given to addListener in onResume is
     * the one given to removeListener in onPause.
     */
    private BankPaymentsUpdateListener listenerBankPaymentsUpdate = new BankPaymentsUpdateListener();
    private YaMoneyTokenListener listenerYaMoneyToken = new YaMoneyTokenListener();
    private YaMoneyWalletPaymentInfoListener listenerYandexWalletPayment = new YaMoneyWalletPaymentInfoListener();
    private YaMoneyBalanceListener listenerYandexBalance = new YaMoneyBalanceListener();

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.payment_method_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_payment_method, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        ((ActivityBase)getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rvItems = (RecyclerView) view.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AdapterPaymentMethod(getContext());
        rvItems.setAdapter(adapter);

        content = view.findViewById(R.id.clContent);
        flUpdating = view.findViewById(R.id.flUpdating);
        // Being clickable makes the overlay consume taps, so they do not reach the list underneath
        // while it is visible.
        flUpdating.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All listeners are registered before the overlay check and the balance request below, so
        // the result of that request reaches listenerYandexBalance.
        ControllerYaMoneyPaymentLibraryBalance.getInstance().addListener(listenerYandexBalance);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().addListener(listenerBankPaymentsUpdate);
        ControllerYaMoneyToken.getInstance().addListener(listenerYaMoneyToken);
        ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().addListener(listenerYandexWalletPayment);

        getActivity().setTitle(getContext().getString(R.string.fragment_list_payment_type_title));

        // Shows the overlay again if a token, wallet payment-info or payment list request is still
        // running from before the fragment was paused.
        setUIUpdating(ControllerYaMoneyToken.getInstance().isRequesting()
                || ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().isRequesting()
                || ControllerYaMoneyPaymentLibraryBankPayment.getInstance().isRequestingPayments());
        // The balance is requested on every resume. YaMoneyBalanceListener then either refreshes
        // the balance in the adapter or handles an invalid token.
        ControllerYaMoneyPaymentLibraryBalance.getInstance().requestBalance();
    }

    @Override
    public void onPause() {
        ControllerYaMoneyPaymentLibraryBalance.getInstance().removeListener(listenerYandexBalance);
        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().removeListener(listenerBankPaymentsUpdate);
        ControllerYaMoneyToken.getInstance().removeListener(listenerYaMoneyToken);
        ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().removeListener(listenerYandexWalletPayment);
        super.onPause();
    }


    /**
     * Callbacks can arrive when the view no longer exists. The getView() check skips the update
     * then, because flUpdating and adapter belong to that view. true shows the overlay and
     * disables adapter clicks; false reverses both.
     */
    void setUIUpdating(boolean isUpdating) {
        if(getView() != null) {
            flUpdating.setVisibility(isUpdating?View.VISIBLE:View.GONE);
            adapter.setClickable(!isUpdating);
        }
    }

    /**
     * The snackbar is anchored on the content view and uses the library's error background colour.
     */
    void showError() {
        TSnackbar snackbar = TSnackbar
                .make(content, R.string.error_payments_info, TSnackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payLibrarySnackbar_error));
        snackbar.show();
    }

    /**
     * Shows the invalid-token message, then after 1000 ms closes the flow through
     * NavigationHelper, so the snackbar is on screen before the screen closes.
     */
    void showErrorInvalidToken() {
        TSnackbar snackbar = TSnackbar
                .make(content, R.string.invalid_token, TSnackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payLibrarySnackbar_error));
        snackbar.show();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationHelper.getInstance().finish();
            }
        }, 1000);
    }

    /**
     * Only two cases act. A success refreshes the balance in the adapter. A failure carrying an
     * InvalidTokenException clears the tokens. Any other failure leaves the screen as it is, with
     * no message.
     */
    class YaMoneyBalanceListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase result) {
            if(getView() != null) {
                if(!result.isUpdateOK()) {
                    if (result instanceof ResultStateWithException) {
                        ResultStateWithException r2 = (ResultStateWithException)result;
                        if (r2.exception instanceof InvalidTokenException) {
                            // Both stored tokens and the token controller's in-memory token are
                            // cleared before the message is shown, so a later request cannot reuse
                            // the rejected token.
                            ControllerStorage.getInstance().removeToken();
                            ControllerStorage.getInstance().removeYaMoneyToken();
                            ControllerYaMoneyToken.getInstance().clearToken();
                            showErrorInvalidToken();
                        }
                    }
                } else {
                    adapter.updateYandexMoneyBalance();
                }
            }
        }
    }

    /**
     * A token success does not hide the overlay. It chains into the wallet payment-info request,
     * whose onCalling keeps the overlay up. A failure hides the overlay and shows the generic
     * error.
     */
    class YaMoneyTokenListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase result) {
            if(getView() != null) {
                if(result.isUpdateOK()) {
                    ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().requestPaymentInfo();
                } else {
                    setUIUpdating(false);
                    showError();
                }
            }
        }
    }

    /**
     * Compared case-insensitively with the lastError string of the wallet-info and bank-payment
     * controllers to detect a time-related rejection.
     */
    static final String INCORRECT_TIME = "ErrorData{errorCode=ILLEGAL_HEADER, parameterName='iat'}";

    /**
     * onCalling shows the overlay when the request starts. onResult hides it, then either opens
     * the Yandex Money method or picks an error path.
     */
    class YaMoneyWalletPaymentInfoListener implements OnLongOperation {
        @Override
        public void onCalling() {
            setUIUpdating(true);
        }

        @Override
        public void onResult(ResultStateBase result) {
            if (getView() != null) {
                setUIUpdating(false);
                if (!result.isUpdateOK()) {
                    // The dialog opens when lastError matches INCORRECT_TIME or no instance id is
                    // stored. It cannot be cancelled, so the user must press a button. The
                    // positive button opens the device date settings under REQUEST_CODE. The
                    // negative button closes the flow.
                    if (INCORRECT_TIME.equalsIgnoreCase(ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().lastError)
                            || TextUtils.isEmpty(ControllerStorage.getInstance().getInstanceId())) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.incorrect_time_title)
                                .setMessage(R.string.incorrect_time_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.correct_time_to_settings,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS),REQUEST_CODE);
                                            }
                                        }
                                )
                                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                NavigationHelper.getInstance().finish();
                                            }
                                        }
                                )
                                .show();
                    } else {
                        showError();
                    }
                } else {
                    // Wallet payment info loaded; this moves on to the Yandex Money payment
                    // screen.
                    NavigationHelper.getInstance().navigatePaymentMethod(PaymentMethod.YANDEX_MONEY);
                }
            }
        }
    }

    /**
     * Uses the same branching as the wallet listener. It reads lastError from the bank payment
     * controller and, on success, opens the credit card method.
     */
    class BankPaymentsUpdateListener implements OnLongOperation {
        @Override
        public void onCalling() {
            setUIUpdating(true);
        }

        @Override
        public void onResult(ResultStateBase result) {
            if(getView() != null) {
                setUIUpdating(false);
                if(!result.isUpdateOK()) {
                    if (INCORRECT_TIME.equalsIgnoreCase(ControllerYaMoneyPaymentLibraryBankPayment.getInstance().lastError)
                            || TextUtils.isEmpty(ControllerStorage.getInstance().getInstanceId())) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.incorrect_time_title)
                                .setMessage(R.string.incorrect_time_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.correct_time_to_settings,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS),REQUEST_CODE);
                                            }
                                        }
                                )
                                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int whichButton) {
                                        NavigationHelper.getInstance().finish();
                                    }
                                }
                                )
                                .show();
                    } else {
                        showError();
                    }
                } else {
                    // The bank payments update succeeded, so this moves on to the card payment
                    // screen.
                    NavigationHelper.getInstance().navigatePaymentMethod(PaymentMethod.CREDIT_CARD);
                }
            }
        }
    }

    /**
     * Ties the date-settings launch in both dialogs to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1010;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the date settings always pops this screen, whatever the resultCode. Any
        // other request code is passed to the superclass.
        if(requestCode == REQUEST_CODE) {
            getActivity().onBackPressed();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
