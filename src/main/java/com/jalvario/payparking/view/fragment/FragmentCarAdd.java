/*
 * The four listeners are added in onResume and removed in onPause, so results that arrive while
 * the screen is paused are not handled here. Each result from ControllerWalletRegister calls
 * advance, which moves registration through the steps that need no input, and then showState,
 * which redraws the fields and the button for the current state. onClick reads the same state to
 * choose what it sends: the phone, the SMS code, or, only when neither is due, the car. A saved
 * car becomes the default and the screen goes back.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerAddVehicle;
import com.jalvario.payparking.controller.ControllerBindPhone;
import com.jalvario.payparking.controller.ControllerCheckUserPhone;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.ControllerWalletRegister;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletCheck;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.WalletRegisterState;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;

/**
 * Adds a car. Meanwhile the user's wallet registration runs step by step; the phone and the SMS
 * code fields appear when a step needs them, and the button then sends them instead of the car.
 * The phone bound to the user is checked at the start; without one, the wallet's phone is bound
 * after enrollment.
 */
public final class FragmentCarAdd extends FragmentCarBase {

    /**
     * Every car added from this screen gets this type; FragmentCarEdit instead keeps the edited
     * car's own type.
     */
    static final String VEHICLE_TYPE = "car";

    /**
     * These fields appear only while a registration step needs them; showState sets their
     * visibility on each resume and on each registration result.
     */
    EditText etPhone, etCode;
    TextView tvProceed;
    View tvOfferta;

    /**
     * One listener object per controller, so onPause removes the same instance that onResume
     * added. The two phone listeners differ only in the error text they show.
     */
    private final RegisterListener registerListener = new RegisterListener();
    private final AddListener addListener = new AddListener();
    private final PhoneListener checkPhoneListener = new PhoneListener(R.string.error_phone_check);
    private final PhoneListener bindPhoneListener = new PhoneListener(R.string.error_bind_phone);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.car_add");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        etCode = (EditText) view.findViewById(R.id.etCode);
        tvProceed = (TextView) view.findViewById(R.id.tvProceed);
        tvOfferta = view.findViewById(R.id.tvOfferta);
        tvOfferta.setOnClickListener(this);
        // The offer link and the proceed button share onClick, which tells them apart by view id.
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.payparking_car_add_title);
        ControllerWalletRegister register = ControllerWalletRegister.getInstance();
        register.onResume();
        register.addListener(registerListener);
        ControllerAddVehicle.getInstance().addListener(addListener);
        ControllerCheckUserPhone.getInstance().addListener(checkPhoneListener);
        ControllerBindPhone.getInstance().addListener(bindPhoneListener);
        // Registration begins only from START, where the phone check and the first step run
        // together. A screen resumed in the middle of registration carries on from the state the
        // controller holds instead of starting over.
        if (register.getState() == WalletRegisterState.START) {
            ControllerCheckUserPhone.getInstance().checkUserPhone();
            register.updateState();
        }
        // The fields are drawn from the current state at once, before any result arrives.
        showState();
    }

    @Override
    public void onPause() {
        ControllerWalletRegister.getInstance().onPause();
        ControllerWalletRegister.getInstance().removeListener(registerListener);
        ControllerAddVehicle.getInstance().removeListener(addListener);
        ControllerCheckUserPhone.getInstance().removeListener(checkPhoneListener);
        ControllerBindPhone.getInstance().removeListener(bindPhoneListener);
        super.onPause();
    }

    /**
     * Validation must be pending and the state must be WALLET_ENROLL_REQUESTED, so once the state
     * has moved on the phone field is no longer asked for.
     */
    private boolean isPhoneNeeded() {
        return ControllerWalletRegister.getInstance().getState() == WalletRegisterState.WALLET_ENROLL_REQUESTED
                && ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().isPhoneValidateNeeded();
    }

    private boolean isCodeNeeded() {
        return ControllerWalletRegister.getInstance().getState() == WalletRegisterState.SMS_REQUESTED;
    }

    /**
     * In SMS_REQUESTED the phone stays visible but disabled, so the typed number can still be
     * seen. In WALLET_ENROLL_REQUESTED with validation pending, only the phone shows. In any other
     * state both fields are hidden and the button reads add. The button reads proceed whenever
     * either field is due.
     */
    private void showState() {
        boolean code = isCodeNeeded();
        etPhone.setVisibility(code || isPhoneNeeded() ? View.VISIBLE : View.GONE);
        etPhone.setEnabled(!code);
        etCode.setVisibility(code ? View.VISIBLE : View.GONE);
        tvOfferta.setVisibility(ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().isOffertaApplyRequired()
                ? View.VISIBLE : View.GONE);
        tvProceed.setText(code || isPhoneNeeded() ? R.string.proceed : R.string.add);
    }

    /**
     * Runs the next registration step that needs no input from the user.
     */
    private void advance() {
        ControllerWalletRegister register = ControllerWalletRegister.getInstance();
        // Each case either calls updateState or starts another request. Results from the register
        // come back through RegisterListener, which calls advance again, so the steps chain on
        // until a state needs the user or has no case here.
        switch (register.getState()) {
            case WALLET_CHECKED:
                if (ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().isWalletExist()) {
                    register.updateState();
                } else {
                    // With no wallet, an enrollment is requested instead of moving the state on.
                    ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().requestEnrollment();
                }
                break;
            case WALLET_ENROLL_REQUESTED:
                // When validation is needed the state stays as it is, and the phone must come from
                // the user through onClick.
                if (!isPhoneNeeded()) {
                    register.updateState();
                }
                break;
            case WALLET_ENROLL_PROCESSED:
                // The phone is bound only when the check run at START found none for the user. The
                // state moves on either way, and a failed binding is only reported by its
                // PhoneListener.
                if (!ControllerCheckUserPhone.getInstance().isPhoneExist()) {
                    ControllerBindPhone.getInstance().bindPhone();
                }
                register.updateState();
                break;
            case PHONE_VALIDATED:
                register.updateState();
                break;
            // Other states, SMS_REQUESTED among them, wait for the user or have no step to run.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, so the button adds the car only when no phone or code is
        // due.
        if (v.getId() == R.id.tvOfferta) {
            NavigationHelper.getInstance().navigateOfferta();
        } else if (isPhoneNeeded()) {
            if (checkFilled(etPhone)) {
                // The progress shown here is cleared by RegisterListener or AddListener when the
                // answer comes.
                Screens.setUpdating(this, true);
                ControllerWalletRegister.getInstance().requestPhoneValidate(etPhone.getText().toString().trim());
            }
        } else if (isCodeNeeded()) {
            if (checkFilled(etCode)) {
                Screens.setUpdating(this, true);
                ControllerWalletRegister.getInstance().checkPhone(etCode.getText().toString().trim());
            }
        } else if (checkFilled(etNumber)) {
            Screens.setUpdating(this, true);
            ControllerAddVehicle.getInstance().requestAddVehicle(new Vehicle(VEHICLE_TYPE,
                    etNumber.getText().toString().trim(), etName.getText().toString().trim()));
        }
    }

    /**
     * Text that is only whitespace counts as empty. The field's error is shown or cleared to
     * match, and the caller sends nothing when it returns false.
     */
    private boolean checkFilled(EditText editText) {
        boolean filled = !TextUtils.isEmpty(editText.getText().toString().trim());
        if (filled) {
            hideError(editText);
        } else {
            showError(editText);
        }
        return filled;
    }

    class RegisterListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            // A result that arrives after the view is gone is dropped, because showState and the
            // snackbar both need the view.
            if (getView() != null) {
                Screens.setUpdating(FragmentCarAdd.this, false);
                if (state.isUpdateOK()) {
                    advance();
                } else {
                    Utils.showErrorSnackbar(getView(), ControllerWalletRegister.getInstance().getError());
                }
                showState();
            }
        }
    }

    /**
     * A phone check or binding that fails is told; the car can still be added.
     */
    class PhoneListener implements OnResultBase {
        /**
         * The string resource shown when the paired controller reports a failure.
         */
        @StringRes
        private final int error;

        PhoneListener(@StringRes int error) {
            this.error = error;
        }

        @Override
        public void onResult(ResultStateBase state) {
            if (getView() != null && !state.isUpdateOK()) {
                Utils.showErrorSnackbar(getView(), error);
            }
        }
    }

    /**
     * The new car becomes the default; the user returns to the list the screen was opened from,
     * or gets the list when the screen was the first one.
     */
    class AddListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() != null) {
                Screens.setUpdating(FragmentCarAdd.this, false);
                if (!state.isUpdateOK()) {
                    Utils.showErrorSnackbar(getView(), R.string.error_try_later);
                    return;
                }
                // lastCarReference is read from the add controller right after a successful add.
                ControllerStorage.getInstance().setDefaultAuto(ControllerAddVehicle.getInstance().lastCarReference);
                // An entry on the back stack means another screen opened this one, so popping
                // returns there. With no entry, the car list takes this screen's place.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    NavigationHelper.getInstance().navigateCarList();
                }
            }
        }
    }
}
