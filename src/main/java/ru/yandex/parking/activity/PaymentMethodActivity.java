/*
 * Shows the user's payment methods and returns the picked one to the caller. On each start it
 * reloads the stored payment state. For a logged-in user it also fetches user info, whose methods
 * fill the PaymentMethodsView while a progress view is shown, and an intent flag can hide the
 * parking account. Picking a method either saves it as the login's default (plus card number and
 * id for cards) or writes its type into the stored payment state, then finishes with RESULT_OK.
 * mMethodSelected blocks touches on the list between the pick and the finish.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.get.GetUserInfoRequest;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.PaymentMethodsView;
import ru.yandex.parking.view.ProgressView;

public class PaymentMethodActivity extends BaseActivity implements PaymentMethodsView.OnPaymentClickListener {

    public static final int PAYMENT_METHOD_INTENT_CODE = 6552;
    public static final String SELECTED_METHOD_EXTRA = "selected_method_extra";
    public static final String SHOW_PARKING_ACCOUNT_EXTRA = "show_parking_account_extra";
    public static final String SAVE_SELECTED_PAYMENT_METHOD_EXTRA = "save_selected_payment_method_extra";

    public static final int DIALOG_CODE_BAD_REQUEST = 21778;

    @Inject
    private GetUserInfoRequest mInfoRequest;

    @InjectView(R.id.payment_methods_container)
    private LinearLayout mPaymentMethodsContainer;
    @InjectView(R.id.progress)
    private ProgressView mProgressBar;

    private PaymentStateEntity mPayment;
    private PaymentMethodsView mPaymentMethods;
    private boolean mMethodSelected;

    /**
     * Both flags default to true, so the parking account is shown and the pick is saved as the
     * default.
     */
    public static void start(BaseActivity atv) {
        start(atv, true);
    }

    public static void start(BaseActivity atv, boolean showParkingAccount) {
        start(atv, showParkingAccount, true);
    }

    public static void start(BaseActivity atv, boolean showParkingAccount, boolean saveSelectedMethod) {
        Intent intent = new Intent(atv, PaymentMethodActivity.class);
        intent.putExtra(SHOW_PARKING_ACCOUNT_EXTRA, showParkingAccount);
        intent.putExtra(SAVE_SELECTED_PAYMENT_METHOD_EXTRA, saveSelectedMethod);
        atv.startActivityForResult(intent, PAYMENT_METHOD_INTENT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_method_activity);

        mPaymentMethods = new PaymentMethodsView(this, PaymentMethodsView.PAYMENT_METHOD_MODE);
        mPaymentMethods.setPaymentClickListener(this);

        mPaymentMethodsContainer.addView(mPaymentMethods);
        // swallows further touches once a method has been picked
        mPaymentMethods.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so after one pick no further taps reach the
                // list.
                return mMethodSelected;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reread on every start so that onUnsetPaymentClick updates the latest stored state.
        mPayment = getStorage().getPaymentState();

        boolean isLoginedUser = !Strs.isNullOrEmpty(getStorage().getToken());
        // Only logged-in users load methods from the server; in that path the parking account is
        // hidden when the list arrives.
        if (isLoginedUser) {
            execute(mInfoRequest, new InfoListener());
            setLoadingState(true);
        } else if (!isShowParkingAccount()) {
            mPaymentMethods.hideParkingAccount();
        }

        // Reset on each start so the list reacts to taps again when the screen returns.
        mMethodSelected = false;
    }

    @Override
    public void onSetPaymentClick(View v, PaymentEntity method) {
        mMethodSelected = true;

        // A missing extra counts as true, matching the start overloads.
        boolean saveSelectedMethod = getIntent().getBooleanExtra(SAVE_SELECTED_PAYMENT_METHOD_EXTRA, true);
        if (saveSelectedMethod) {
            Storage storage = getStorage();
            String login = storage.getLogin();
            int methodType = method.getType();

            storage.setUserDefaultPaymentType(login, methodType);

            // card payment
            if (PaymentEntity.TYPE_CARD == methodType) {
                // For cards, the method's description is stored as the card number.
                storage.setCardNumber(method.getDescription());
                storage.setCardId(method.getId());
            }
        }

        Intent intent = new Intent();
        // The caller reads the picked type under SELECTED_METHOD_EXTRA.
        intent.putExtra(SELECTED_METHOD_EXTRA, method.getType());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onUnsetPaymentClick(View v, PaymentEntity method) {
        mMethodSelected = true;
        // Changes only the type of the state loaded in onStart and writes it back; no extra is put
        // on the result.
        mPayment.setType(method.getType());
        getStorage().setPaymentState(mPayment);

        setResult(RESULT_OK);

        finish();
    }

    @Override
    public void onPaymentMethodSelected(View v, PaymentEntity method) {
        // Only reports an analytics event per type; other types report nothing.
        switch (method.getType()) {
            case PaymentEntity.TYPE_PHONE:
                YandexMetrica.reportEvent("settings.mobile");
                break;
            case PaymentEntity.TYPE_YAMONEY:
                YandexMetrica.reportEvent("settings.yamoney");
                break;
            case PaymentEntity.TYPE_CARD:
                YandexMetrica.reportEvent("settings.card");
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Each of the three error dialogs closes the screen on its negative button; other codes
        // are ignored, and the base handler is not called.
        if (ResponseHelper.DIALOG_CODE_REQUEST_ERROR == requestCode) {
            finish();
        } else if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            finish();
        } else if (DIALOG_CODE_BAD_REQUEST == requestCode) {
            finish();
        }
    }

    @Override
    protected boolean showAlarmScreenRequired() {
        return false;
    }

    protected void setLoadingState(boolean isLoading) {
        if (isLoading) {
            Views.setVisible(mProgressBar);
            Views.setGone(mPaymentMethods);
        } else {
            Views.setGone(mProgressBar);
            Views.setVisible(mPaymentMethods);
        }
    }

    /**
     * Defaults to true when the extra is missing.
     */
    private boolean isShowParkingAccount() {
        return getIntent().getBooleanExtra(SHOW_PARKING_ACCOUNT_EXTRA, true);
    }

    private class InfoListener implements RequestListener<ParkingProtos.UserInfo> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            setLoadingState(false);
            // The retry and request-error dialog codes of ResponseHelper are handled in
            // onNegativeButtonClicked.
            ResponseHelper.handleSpiceException(ex, PaymentMethodActivity.this);
        }

        @Override
        public void onRequestSuccess(ParkingProtos.UserInfo userInfo) {
            Context ctx = PaymentMethodActivity.this;
            // The first stored phone is passed along with the user info to build the list.
            List<PaymentEntity> methods =
                    PaymentEntity.getUserPaymentMethods(ctx, userInfo, getStorage().getFirstPhone());

            // Uses the same flag as the logged-out path, applied per method by marking the parking
            // account as not shown.
            if (!isShowParkingAccount()) {
                for (PaymentEntity method : methods) {
                    // parking account
                    if (PaymentEntity.TYPE_ACCOUNT == method.getType()) {
                        method.setShown(false);
                    }
                }
            }

            mPaymentMethods.setPaymentMethods(methods);

            setLoadingState(false);
        }
    }

}
