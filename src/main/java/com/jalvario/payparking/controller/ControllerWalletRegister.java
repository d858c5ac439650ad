/*
 * Drives wallet registration as a state machine over WalletRegisterState, moved forward by results
 * from five payment-library controllers. Each inner listener turns a successful result into a new
 * state, and setState stores it and broadcasts success to this controller's own listeners. A
 * failed result is broadcast as a failure and leaves the state unchanged. updateState is never
 * triggered by setState: clients call it to issue the request the current state calls for, while
 * the phone steps are started from outside through requestPhoneValidate and checkPhone. onResume
 * must run before library results can reach the inner listeners, and onPause detaches them.
 */
package com.jalvario.payparking.controller;

import android.support.annotation.StringRes;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryPhoneValidateConfirm;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryPhoneValidateRequest;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletCheck;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest;
import com.jalvario.payparking.model.WalletRegisterState;
import com.jalvario.payparking.model.util.ResultStateBase;

/**
 * Singleton whose state survives between screens until resetState; notifyListeners is not declared
 * here and comes from ControllerBase.
 */
public final class ControllerWalletRegister extends ControllerBase {
    /**
     * Listeners are kept in fields so onPause removes the same objects that onResume added.
     */
    private WalletCheckListener listenerWalletCheck = new WalletCheckListener();
    private WalletEnrollmentRequestListener listenerWalletEnrollmentRequest = new WalletEnrollmentRequestListener();
    private WalletPhoneValidateRequestListener listenerWalletPhoneValidate = new WalletPhoneValidateRequestListener();
    private WalletPhoneValidateConfirmListener listenerPhoneValidateResult = new WalletPhoneValidateConfirmListener();
    private WalletEntrollmentProcessListener listenerWalletEnrollmentProcess = new WalletEntrollmentProcessListener();

    /**
     * Handles the wallet check result. On success the state becomes WALLET_CHECKED, and the next
     * updateState decides whether registration is already complete.
     */
    class WalletCheckListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (!state.isUpdateOK()) {
                // The state stays as it was, so calling updateState again repeats the same step;
                // from START, for example, the wallet check is sent again.
                ControllerWalletRegister.this.onError();
            } else {
                ControllerWalletRegister.this.setState(WalletRegisterState.WALLET_CHECKED);
            }
        }
    }
    
    /**
     * Success means the enrollment request was accepted; updateState then checks whether phone
     * validation is required.
     */
    class WalletEnrollmentRequestListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (!state.isUpdateOK()) {
                ControllerWalletRegister.this.onError();
            } else {
                ControllerWalletRegister.this.setState(WalletRegisterState.WALLET_ENROLL_REQUESTED);
            }
        }
    }

    

    /**
     * Success means an SMS was requested for the phone given to requestPhoneValidate; checkPhone
     * later sends the received code.
     */
    class WalletPhoneValidateRequestListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (!state.isUpdateOK()) {
                ControllerWalletRegister.this.onError();
            } else {
                ControllerWalletRegister.this.setState(WalletRegisterState.SMS_REQUESTED);
            }
        }
    }

    /**
     * Success after checkPhone sends the code, after which updateState starts enrollment
     * processing.
     */
    class WalletPhoneValidateConfirmListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (!state.isUpdateOK()) {
                ControllerWalletRegister.this.onError();
            } else {
                ControllerWalletRegister.this.setState(WalletRegisterState.PHONE_VALIDATED);
            }
        }
    }

    /**
     * Final library step; the following updateState turns WALLET_ENROLL_PROCESSED into COMPLETED.
     */
    class WalletEntrollmentProcessListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (!state.isUpdateOK()) {
                ControllerWalletRegister.this.onError();
            } else {
                ControllerWalletRegister.this.setState(WalletRegisterState.WALLET_ENROLL_PROCESSED);
            }
        }
    }

    /**
     * Never null after construction, because the constructor calls resetState.
     */
    private WalletRegisterState state;
    /**
     * Returns to START without notifying listeners, unlike setState, so the next updateState
     * starts over with a wallet check.
     */
    public void resetState() {
        state = WalletRegisterState.START;
    }

    private static ControllerWalletRegister instance;
    /**
     * Lazily created; synchronized so concurrent first calls still produce a single instance.
     */
    public static synchronized ControllerWalletRegister getInstance() {
        if (instance == null) {
            instance = new ControllerWalletRegister();
        }
        return instance;
    }

    private ControllerWalletRegister() {
        resetState();
    }

    public void onResume() {
        ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().addListener(listenerWalletCheck);
        ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().addListener(listenerWalletEnrollmentRequest);
        ControllerYaMoneyPaymentLibraryPhoneValidateRequest.getInstance().addListener(listenerWalletPhoneValidate);
        ControllerYaMoneyPaymentLibraryPhoneValidateConfirm.getInstance().addListener(listenerPhoneValidateResult);
        ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess.getInstance().addListener(listenerWalletEnrollmentProcess);
    }

    public void onPause() {
        ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().removeListener(listenerWalletCheck);
        ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().removeListener(listenerWalletEnrollmentRequest);
        ControllerYaMoneyPaymentLibraryPhoneValidateRequest.getInstance().removeListener(listenerWalletPhoneValidate);
        ControllerYaMoneyPaymentLibraryPhoneValidateConfirm.getInstance().removeListener(listenerPhoneValidateResult);
        ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess.getInstance().removeListener(listenerWalletEnrollmentProcess);
    }

    public WalletRegisterState getState() {
        return state;
    }

    /**
     * Package-private so the inner listeners can call it. Every state change, COMPLETED included,
     * is broadcast as a success.
     */
    void setState(WalletRegisterState state) {
        this.state = state;
        notifyListeners(new ResultStateBase(true));
    }

    /**
     * States not listed here (SMS_REQUESTED, COMPLETED) do nothing. The same happens for
     * WALLET_CHECKED when no wallet exists, and for WALLET_ENROLL_REQUESTED when phone validation
     * is still pending.
     */
    public void updateState() {
        switch (getState()) {
            case START:
                ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().requestWalletCheck();
                break;
            case WALLET_CHECKED:
                // Without an existing wallet the state stays WALLET_CHECKED and no request is sent
                // from here.
                if (ControllerYaMoneyPaymentLibraryWalletCheck.getInstance().isWalletExist()) {
                    setState(WalletRegisterState.COMPLETED);
                }
                break;
            case WALLET_ENROLL_REQUESTED:
                // When validation is needed, the flow waits for requestPhoneValidate and
                // checkPhone, and processing is started from PHONE_VALIDATED instead.
                if (!ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().isPhoneValidateNeeded()) {
                    ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess.getInstance().requestWalletEnrollmentProcess();
                }
                break;
            case PHONE_VALIDATED:
                ControllerYaMoneyPaymentLibraryWalletEnrollmentProcess.getInstance().requestWalletEnrollmentProcess();
                break;
            case WALLET_ENROLL_PROCESSED:
                // Moving to COMPLETED triggers one more success broadcast to listeners.
                setState(WalletRegisterState.COMPLETED);
                break;
        }
    }

    /**
     * Reports failure without touching the state, so getError reflects the last state reached
     * successfully.
     */
    void onError() {
        notifyListeners(new ResultStateBase(false));
    }

    /**
     * Resource id of the message tied to the current state.
     */
    @StringRes
    public int getError() {
        return state.getErrorMessage();
    }

    public void checkPhone(String code) {
        // The code is sent only when enrollment asked for validation and the phone is not yet
        // validated; otherwise the call is silently ignored.
        if (ControllerYaMoneyPaymentLibraryWalletEnrollmentRequest.getInstance().isPhoneValidateNeeded()) {
            if (!ControllerYaMoneyPaymentLibraryPhoneValidateConfirm.getInstance().isPhoneValidated()) {
                ControllerYaMoneyPaymentLibraryPhoneValidateConfirm.getInstance().setCode(code);
                ControllerYaMoneyPaymentLibraryPhoneValidateConfirm.getInstance().requestPhoneValidate();
            }
        }
    }

    public void requestPhoneValidate(String phone) {
        // The phone must be stored on the request controller before the request is sent, because
        // requestPhoneValidate takes no arguments.
        ControllerYaMoneyPaymentLibraryPhoneValidateRequest.getInstance().setPhone(phone);
        ControllerYaMoneyPaymentLibraryPhoneValidateRequest.getInstance().requestPhoneValidate();
    }


}
