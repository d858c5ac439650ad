/*
 * Shows a phone-account payment that is waiting for SMS confirmation, and starts a status check
 * when the button is pressed. start() packs the parking id, order id, timer, phone number, final
 * price and post-pay flag into intent extras. onStart reads them back only when storage already
 * holds a payment state; otherwise the screen is switched into its loading layout. Clicking the
 * status button copies those values into the stored payment state, saves it, and asks
 * PaymentService to check the status using the order id and the injected service token. The screen
 * closes when the payment-cancelled dialog is declined or cancelled, and shows loading again after
 * a positive answer on the retry dialog.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.ConfirmEntity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.service.PaymentService;
import ru.yandex.parking.util.Preconditions;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ProgressView;

public class ConfirmMobileActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARKING_BUSINESS_ID_EXTRA = "parking_business_id_key";

    public static final String ORDER_ID_EXTRA = "order_id_key";

    public static final String TIMER_EXTRA = "timer_key";

    public static final String MOBILE_NUMBER_EXTRA = "mobile_number_key";

    public static final String FINAL_PRICE_EXTRA = "final_price_key";

    public static final String POST_PAY_MODE_EXTRA = "post_pay_mode_key";

    public static final int ENTER_SMS_CODE_ATTEMPTS = 2;

    public static final int SMS_CODE_LENGTH = 4;

    @InjectView(R.id.phone_icon)
    private ImageView mIcon;

    @InjectView(R.id.phone_notice)
    private TextView mNotice;

    @InjectView(R.id.phone_number)
    private TextView mPhoneNumber;

    @InjectResource(R.string.account_sms_sent)
    private String mAccountSmsSent;

    @InjectView(R.id.currency)
    private TextView mCurrency;

    @InjectView(R.id.price)
    private TextView mPrice;

    @InjectView(R.id.with_commission)
    private TextView mWithCommission;

    @InjectView(R.id.sms_sent_number)
    private TextView mSmsSentNumber;

    @InjectView(R.id.progress)
    private ProgressView mProgress;

    @InjectView(R.id.status_button)
    private Button mStatusButton;

    @InjectResource(R.string.sms_sent_verbose)
    private String mSmsSent;

    @InjectView(R.id.status_container)
    private LinearLayout mStatusContainer;

    @InjectView(R.id.status)
    private TextView mStatus;

    @InjectView(R.id.text_container)
    private LinearLayout mTextContainer;

    @Inject
    @Named("service_token")
    private String mServiceToken;

    private String mOrderId;

    private String mParkingId;

    private PaymentStateEntity.StateTimer mStateTimer;

    private boolean mPostPayMode;

    private String mMobile;

    private String mFinalPrice;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an activity. Every
     * extra read in onStart is written here; the timer travels as a Serializable and is read back
     * with getSerializable.
     */
    public static void start(Context context,
                             String parkingBusinessId,
                             String orderId,
                             PaymentStateEntity.StateTimer stateTimer,
                             String targetMobile,
                             String finalPrice,
                             boolean postPayMode) {
        Intent intent = new Intent(context, ConfirmMobileActivity.class);
        intent.putExtra(PARKING_BUSINESS_ID_EXTRA, parkingBusinessId);
        intent.putExtra(ORDER_ID_EXTRA, orderId);
        intent.putExtra(TIMER_EXTRA, stateTimer);
        intent.putExtra(MOBILE_NUMBER_EXTRA, targetMobile);
        intent.putExtra(FINAL_PRICE_EXTRA, finalPrice);
        intent.putExtra(POST_PAY_MODE_EXTRA, postPayMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_mobile_activity);

        // RoboGuice fills the injected views once setContentView has run, so the listener is
        // attached after it.
        mStatusButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The extras are read in onStart rather than onCreate, so the fields and texts are
        // refilled each time the screen becomes visible again.
        PaymentStateEntity payment = getStorage().getPaymentState();
        if (payment != null) {
            Bundle extras = getIntent().getExtras();

            Preconditions.checkNotNull(extras);
            mParkingId = extras.getString(PARKING_BUSINESS_ID_EXTRA);
            mOrderId = extras.getString(ORDER_ID_EXTRA);
            mStateTimer = (PaymentStateEntity.StateTimer) extras.getSerializable(TIMER_EXTRA);
            mPostPayMode = extras.getBoolean(POST_PAY_MODE_EXTRA, false);
            mMobile = extras.getString(MOBILE_NUMBER_EXTRA);
            mFinalPrice = extras.getString(FINAL_PRICE_EXTRA);
            Preconditions.checkNotNull(mParkingId);
            Preconditions.checkNotNull(mOrderId);
            Preconditions.checkNotNull(mStateTimer);
            Preconditions.checkNotNull(mPostPayMode);
            Preconditions.checkNotNull(mMobile);
            Preconditions.checkNotNull(mFinalPrice);

            mPrice.setText(mFinalPrice);
            mPhoneNumber.setText(mMobile);
            // mSmsSent is a format pattern, and the phone number fills its placeholder.
            mStatus.setText(String.format(mSmsSent, mMobile));
        } else {
            // Сохраненного платежа нет — показываем состояние загрузки
            setLoadingState(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Loading hides the status button and the text block and shows the progress view and the
        // status line.
        setLoadingState(true);

        // The stored payment is updated and saved before the service is started, so the stored
        // state matches this screen when the check begins.
        getStorage().setPaymentState(createPayment());
        PaymentService.startCheckStatus(this, createConfirmEntity());
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        // A positive answer on the retry dialog puts the screen back into loading.
        if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            setLoadingState(true);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        super.onNegativeButtonClicked(requestCode);
        // Declining the payment-cancelled dialog closes this screen.
        if (DIALOG_CODE_PAYMENT_CANCELLED == requestCode) {
            finish();
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        super.onCancelled(requestCode);
        // Cancelling DIALOG_CODE_PAYMENT_CANCELLED is handled like its negative button: the screen closes.
        if (DIALOG_CODE_PAYMENT_CANCELLED == requestCode) {
            finish();
        }
    }

    @Override
    protected boolean showAlarmScreenRequired() {
        return false;
    }

    /**
     * Changes and returns the payment object already in storage rather than creating a new one, so
     * fields not set here keep their stored values. The type is always the phone type, and a
     * stored payment state must exist.
     */
    protected PaymentStateEntity createPayment() {
        PaymentStateEntity payment = getStorage().getPaymentState();
        payment.setParkingId(mParkingId);
        payment.setOrderId(mOrderId);
        payment.setTimer(mStateTimer);
        payment.setAccountNumber(mMobile);
        payment.setPrice(mFinalPrice);
        payment.setType(PaymentEntity.TYPE_PHONE);
        payment.setPostPayMode(mPostPayMode);
        return payment;
    }

    /**
     * Only the order id and the service token are filled; the other fields keep ConfirmEntity's
     * defaults.
     */
    protected ConfirmEntity createConfirmEntity() {
        ConfirmEntity confirm = new ConfirmEntity();
        confirm.setOrderId(mOrderId);
        confirm.setServiceToken(mServiceToken);
        return confirm;
    }

    /**
     * The two branches mirror each other: loading shows progress and the status line, and hides
     * the text block and the button; the other branch swaps them back.
     */
    protected void setLoadingState(boolean isLoading) {
        if (true == isLoading) {
            Views.setVisible(mProgress, mStatusContainer);
            Views.setGone(mTextContainer, mStatusButton);
        } else {
            Views.setGone(mProgress, mStatusContainer);
            Views.setVisible(mStatusButton, mTextContainer);
        }
    }
}
