/*
 * Takes a ticket code, typed in or passed at launch, and turns it into a post-pay payment state
 * before opening the payment screen. On confirm, onClick checks the stored payment state. A
 * resolved state that is not in post-pay mode raises a leave-parking dialog and nothing is stored
 * yet. A resolved post-pay state is wiped along with its alarm and background services. The
 * dialog's positive button, handled in onPositiveButtonClicked, stores the new state and passes
 * the old order id on. Both paths build the state through createPayment.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.google.inject.Inject;
import com.yandex.metrica.YandexMetrica;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.listener.EmptyWatcherListener;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.ScreenStateChangeDetectorService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Codes;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class PostPayCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PostPayCodeActivity.class.getSimpleName();
    public static final String CODE_EXTRA = "code_extra_key";

    /**
     * The code put in CODE_EXTRA here is what onCreate pre-fills into the edit field.
     */
    public static void start(Context ctx, String code) {
        Intent intent = new Intent(ctx, PostPayCodeActivity.class);
        intent.putExtra(CODE_EXTRA, code);
        ctx.startActivity(intent);
    }

    @InjectView(R.id.code_edit)
    private EditText mCodeEdit;

    @InjectView(R.id.check_code)
    private Button mCheckButton;

    @Inject
    private Alarms mAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_pay_code_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String code = extras.getString(CODE_EXTRA);
            // Only a non-empty pre-filled code enables the button here; otherwise its state is
            // left to the layout and to the watcher added below.
            if (!Strs.isNullOrEmpty(code)) {
                mCodeEdit.setText(code);
                mCodeEdit.setSelection(mCodeEdit.getText().length());
                mCheckButton.setEnabled(true);
            }
        }

        mCheckButton.setOnClickListener(this);

        mCodeEdit.addTextChangedListener(new EmptyWatcherListener(mCheckButton));
    }

    @Override
    public void onClick(View view) {
        // An IllegalStateException from any step in this block is shown to the user as a wrong
        // ticket format.
        try {
            PaymentStateEntity paymentState = getStorage().getPaymentState();
            if (paymentState != null && Statuses.isResolved(paymentState.getStatus())) {

                // Returning here stores nothing; the new state is written only if the dialog's
                // positive button is pressed.
                if(!paymentState.isPostPayMode()) {
                    showLeaveParkingAlert();
                    return;
                } else {
                    // just clear parking because it is in post pay mode
                    Logs.log(TAG, "clear parking. just clear parking because it in post pay mode");
                    // Clearing storage first means createPayment below finds no entity and builds
                    // a new one, so no field of the old parking carries over.
                    getStorage().setPaymentState(null);
                    mAlarm.cancel();
                    GeofencingParkingService.stop(this);
                    ScreenStateChangeDetectorService.stop(this);
                }
            }

            // Reached with no stored state, an unresolved one, or the just-cleared one; an
            // unresolved entity is updated by createPayment rather than replaced by a new one.
            getStorage().setPaymentState(createPayment());
            YandexMetrica.reportEvent("payment.pay-after-scan");
            startActivity(PaymentActivity.class);

            YandexMetrica.reportEvent("payment.payment-method-selector");
        } catch (IllegalStateException e) {
            showStandardError(R.string.wrong_ticket_format);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        if (DIALOG_CODE_CANCEL_PARKING == requestCode) {
            PaymentStateEntity paymentState = getStorage().getPaymentState();
            // The order id is read before createPayment rewrites the stored state, and is handed
            // to PaymentActivity alongside it.
            String orderId2Cancel = paymentState.getOrderId();
            getStorage().setPaymentState(createPayment());

            PaymentActivity.start(this, orderId2Cancel);
            YandexMetrica.reportEvent("payment.payment-method-selector");
        }
    }

    /**
     * This updates and returns the entity already in storage, or a new one when storage holds no
     * payment state.
     */
    protected PaymentStateEntity createPayment() {
        String code = Views.getText(mCodeEdit);
        // The formatted code, not the raw text, goes both to the post-pay ticket and to the
        // entity.
        code = Codes.format(code);

        Storage storage = getStorage();
        // The ticket is saved at once, but the returned entity reaches storage only when the
        // caller stores it.
        storage.setPostPayTicket(code);
        PaymentStateEntity paymentState = storage.getPaymentState();
        if (paymentState == null) {
            paymentState = new PaymentStateEntity();
        }
        paymentState.setUserTicket(code);
        paymentState.setPostPayMode(true);

        return paymentState;
    }

    /**
     * Request code shared by showLeaveParkingAlert and onPositiveButtonClicked to recognise this
     * dialog.
     */
    public static final int DIALOG_CODE_CANCEL_PARKING = 21845;

    protected void showLeaveParkingAlert() {
        FragmentManager fm = getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, fm);

        String format = getString(R.string.leave_parking_message);
        // onClick calls this only after finding a non-null resolved state, which the parking name
        // is read from.
        String parkingName = getStorage().getPaymentState().getParkingName();
        String message = String.format(format, parkingName);
        builder.setMessage(message);

        builder.setPositiveButtonText(R.string.proceed).setNegativeButtonText(R.string.abort);
        builder.setRequestCode(DIALOG_CODE_CANCEL_PARKING).show();

    }
}
