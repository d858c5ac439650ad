/*
 * Runs the screen where the user picks a parking duration on two wheels, sees the server's price
 * and starts a payment. The state to pay for comes from the launching intent (as JSON) or from
 * storage. onCreate sets up the wheels and views, then onStart checks that login, phones, plates
 * and a payment method are ready. If they are, it cancels a pending order or loads the price; if
 * not, configurePaymentSettings opens the missing setup screen and the check runs again in onStart
 * when the screen returns. Wheel changes ask for a fresh price, the pay button builds an order and
 * hands it to PaymentService, and failures reported by that service come back as a broadcast that
 * re-enables the screen.
 */
package ru.yandex.parking.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpStatus;
import org.springframework.util.CollectionUtils;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import ru.yandex.parking.Manifest;
import ru.yandex.parking.R;
import ru.yandex.parking.adapter.HoursPickerAdapter;
import ru.yandex.parking.adapter.MinutesPickerAdapter;
import ru.yandex.parking.entity.CancelEntity;
import ru.yandex.parking.entity.OrderEntity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.RefundEntity;
import ru.yandex.parking.entity.ServiceEntity;
import ru.yandex.parking.entity.ServicePrice;
import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.CancelOrderRequest;
import ru.yandex.parking.net.request.post.ConfirmPaymentRequest;
import ru.yandex.parking.net.request.post.ParkingOrderRequest;
import ru.yandex.parking.net.request.post.ParkingPricesRequest;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.PaymentService;
import ru.yandex.parking.service.ScreenStateChangeDetectorService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Maps;
import ru.yandex.parking.util.Preconditions;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.kankan.wheel.widget.OnWheelChangedListener;
import ru.yandex.parking.view.kankan.wheel.widget.WheelView;

public class PaymentActivity extends BaseActivity implements OnWheelChangedListener {

    private static final String TAG = PaymentActivity.class.getSimpleName();

    public static final String ORDER_ID_EXTRA = "order_id_extra";

    public static final String PAYMENT_STATE_EXTRA = "PAYMENT_STATE_EXTRA";

    public static final int ADD_PHONE_RESULT = 8759;

    public static final int ADD_PHONE_AS_DEFAULT_PAYMENT_METHOD_RESULT = 9847;

    public static final long CACHE_DURATION = 40 * 1000L;

    public static final int MINUTES_STEP = 15;

    public static final int STATE_NORMAL = 1;

    public static final int STATE_LOADING = 2;

    public static final int LOGIN_TYPE_NONE = 0;

    public static final int LOGIN_TYPE_SYNTHETIC = 1;

    public static final int LOGIN_TYPE_NORMAL = 2;

    public static final int DIALOG_CODE_REFUND = 34818;

    public static final int DIALOG_CODE_MONEY = 4437;

    public static final int DIALOG_CODE_PARKING_ACCOUNT_NOT_HAS_ENOUGH_MONEY = 10275;

    public static final int DIALOG_CODE_BAD_REQUEST = 21778;

    /**
     * Opens the screen with no serialized payment state, so onCreate falls back to the state kept
     * in storage.
     */
    public static void start(Context ctx, String orderId2cancel) {
        start(ctx, orderId2cancel, null);
    }

    /**
     * Extras are added only when there is something to send: an empty order id adds no
     * ORDER_ID_EXTRA, and a null state adds no PAYMENT_STATE_EXTRA. The state travels as Gson JSON
     * and is read back by getPaymentStateExtra.
     */
    public static void start(Context ctx, String orderId2cancel, PaymentStateEntity paymentStateEntity) {
        Intent intent = new Intent(ctx, PaymentActivity.class);
        if (!Strs.isNullOrEmpty(orderId2cancel)) {
            intent.putExtra(ORDER_ID_EXTRA, orderId2cancel);
        }
        if (paymentStateEntity != null) {
            intent.putExtra(PAYMENT_STATE_EXTRA, new Gson().toJson(paymentStateEntity));
        }
        ctx.startActivity(intent);
    }

    @InjectView(R.id.hour)
    private WheelView mHoursWheel;

    @InjectView(R.id.mins)
    private WheelView mMinsWheel;

    @InjectView(R.id.pay)
    private Button mPay;

    @InjectView(R.id.agree_yandex_money_terms_btn)
    private View mAgreeYandexMoneyRulesBtn;

    /**
     * Sent as the service token in every price, cancel and order entity built here.
     */
    @Inject
    @Named("service_token")
    private String mServiceToken;

    @Inject
    @Named("service_product_id")
    private String mProductId;

    @Inject
    private ParkingOrderRequest mOrderRequest;

    @Inject
    private CancelOrderRequest mCancelRequest;

    @Inject
    private ConfirmPaymentRequest mConfirmRequest;

    @Inject
    private ParkingPricesRequest mPricesRequest;

    @Inject
    private Alarms mAlarm;

    /**
     * Injected timer that sendOrderRequest fills in just before the payment is started; its values
     * depend on whether the order extends a running session.
     */
    @Inject
    private PaymentStateEntity.StateTimer mStateTimer;

    @InjectView(R.id.layout_container)
    private LinearLayout mContainer;

    @InjectView(R.id.progress)
    private ProgressView mProgressBar;

    @InjectView(R.id.price_container)
    private LinearLayout mPriceContainer;

    @InjectView(R.id.price_progress)
    private ProgressView mPriceProgressView;

    @InjectView(R.id.time_picker_container)
    private LinearLayout mTimePicketContainer;

    @InjectView(R.id.postpay_container)
    private LinearLayout mPostpayContainer;

    @InjectView(R.id.money_text)
    private TextView mMoneyText;

    @InjectView(R.id.time)
    private TextView mTime;

    @InjectView(R.id.will_deducted_text)
    private TextView mDeductedText;

    @InjectResource(R.string.will_deducted_from)
    private String mWillDeductedFromString;

    @InjectResource(R.string.refound_complete)
    private String mRefundString;

    @InjectResource(R.string.parking_time_question)
    private String mParkingNoticeText;

    @InjectView(R.id.parking_notice)
    private TextView mParkingNotice;

    /**
     * Method chosen by PricesListener from the price response; the pay button does nothing while
     * this is null.
     */
    private PaymentEntity mPaymentMethod;

    private PaymentService mPaymentService;

    private BroadcastReceiver mPaymentStatusReceiver;

    /**
     * Order to cancel at the next onStart; set to null right after the cancel request is sent, so
     * a later onStart does not cancel it again.
     */
    private String mOrderId2Cancel;

    /**
     * Set only by getServiceEntity; until a price request has been built, wheel changes do not ask
     * for a new price.
     */
    private String mParkingId;

    private String mParkingAddress;

    /**
     * Copied from the payment state in onCreate; it changes the wheel start values, the minimum
     * duration and whether the alarm screen is required.
     */
    private boolean mExtendMode;

    /**
     * True when the payment state holds a user ticket; the server then sets the duration, and the
     * ticket is sent instead of a chosen duration.
     */
    private boolean mPostPayMode;

    private String mPostPayNumber;

    private PaymentStateEntity mPayment;

    /**
     * Method picked in the picker when the choice is not to be saved; when set,
     * getDefaultPaymentMethod returns it instead of the stored default.
     */
    private Integer mTempPaymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_activity);

        // The intent extra comes first, so a caller that passes a state overrides the one in
        // storage; with neither, the precondition check stops here.
        PaymentStateEntity paymentStateEntity = getPaymentStateExtra();
        if (paymentStateEntity == null) {
            paymentStateEntity = getStorage().getPaymentState();
        }
        mPayment = paymentStateEntity;
        Preconditions.checkNotNull(mPayment);
        mParkingAddress = Strs.nullToEmpty(mPayment.getParkingAddress());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mOrderId2Cancel = extras.getString(ORDER_ID_EXTRA);
        }

        mExtendMode = mPayment.isExtended();
        mPostPayNumber = mPayment.getUserTicket();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(mPayment.getParkingName());

        // A non-empty user ticket switches to postpay: the time picker and plate notice are
        // hidden, since the duration comes from the price response.
        if (!Strs.isNullOrEmpty(mPostPayNumber)) {
            Views.setGone(mTimePicketContainer, mParkingNotice);
            Views.setVisible(mPostpayContainer);
            mParkingAddress = mPayment.getParkingAddress();
            mPostPayMode = true;
        }

        mPay.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored while the price is loading and before PricesListener
                        // has chosen a payment method.
                        if (STATE_LOADING != getState() && mPaymentMethod != null) {
                            // For TYPE_ACCOUNT the balance is compared with the price before anything
                            // is sent. A lower balance opens a dialog whose positive button leads
                            // to the method picker.
                            if (PaymentEntity.TYPE_ACCOUNT == getDefaultPaymentMethod()
                                    && !isParkingAccountHasEnoughMoney()) {

                                showParkingAccountNotHaveEnoughMoneyAlert();

                            } else {
                                sendOrderRequest();
                                YandexMetrica.reportEvent("payment.pay");
                            }
                        }
                    }
                });

        mAgreeYandexMoneyRulesBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(
                                PaymentActivity.this,
                                getString(R.string.yandex_money_agreement),
                                getString(R.string.yandex_money_agreement_url));

                        YandexMetrica.reportEvent("payment.agreement");
                    }
                });

        // PaymentService broadcasts this action when its request fails. The handler copies the
        // service's last request and listener so retryLastRequest can run them again, shows the
        // error, clears the stored exception so it is not shown twice, and undoes the disabled
        // wheels and loading state set by sendOrderRequest.
        mPaymentStatusReceiver = new android.content.BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("ru.yandex.parking.intent.action.HANDLE_EXCEPTION".equals(action)) {
                    setLastRequest(mPaymentService.getLastRequest(), mPaymentService.getLastRequestListener());

                    ResponseHelper.handleSpiceException(
                            mPaymentService.getLastSpiceException(),
                            PaymentActivity.this);

                    mPaymentService.setLastSpiceException(null);

                    Views.setEnabled(mHoursWheel, mMinsWheel);

                    setState(STATE_NORMAL);
                }
            }
        };

        // Start values: outside extend mode hours item 1 and minutes item 0, which is 60 minutes;
        // in extend mode hours 0 and minutes item 1, which is 15 minutes (see
        // calculateParkingDuration).
        mHoursWheel.setViewAdapter(new HoursPickerAdapter(this));
        mHoursWheel.addChangingListener(this);
        mHoursWheel.setCyclic(true);
        mHoursWheel.setCurrentItem(mExtendMode ? 0 : 1);

        // Minute items are 0, 15, 30 and 45, so item index times MINUTES_STEP gives the minutes.
        MinutesPickerAdapter minutesAdapter = new MinutesPickerAdapter(this, new int[] { 0, 15, 30, 45 });
        mMinsWheel.setViewAdapter(minutesAdapter);
        mMinsWheel.setCyclic(true);
        mMinsWheel.addChangingListener(this);
        mMinsWheel.setCurrentItem(mExtendMode ? 1 : 0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading is shown at once; it ends when the price arrives, when a request fails, or in a
        // setup path.
        setState(STATE_LOADING);

        // Bound in onStart and unbound in onStop, so the service reference can be used by the
        // exception broadcast while the screen is visible.
        bindPaymentService();

        // If setup is incomplete nothing is requested; the setup screens launched by
        // configurePaymentSettings return here, and onStart runs this check again when the screen
        // is visible again.
        if (isPaymentSettingsConfigured()) {
            int defaultPaymentType = getDefaultPaymentMethod();
            String deductedFrom = Strs.nullToEmpty(null);
            if (PaymentEntity.TYPE_PHONE == defaultPaymentType) {
                deductedFrom = getString(R.string.from_mobile);

            } else if (PaymentEntity.TYPE_CARD == defaultPaymentType) {
                String cardNumber = getStorage().getCardNumber();
                if (Strs.isNullOrEmpty(cardNumber)) {
                    deductedFrom = getString(R.string.from_card);

                } else {
                    deductedFrom = Strs.formatBankNumberCardShort(cardNumber);
                }

            } else if (PaymentEntity.TYPE_YAMONEY == defaultPaymentType) {
                deductedFrom = getString(R.string.from_purse);
                Views.setGone(mAgreeYandexMoneyRulesBtn);

            } else if (PaymentEntity.TYPE_ACCOUNT == defaultPaymentType) {
                deductedFrom = getString(R.string.from_parking_account);
                Views.setGone(mAgreeYandexMoneyRulesBtn);
            }

            // On screens with a density below 2 the payment source is put on its own line before
            // being placed into the text.
            float density = getResources().getDisplayMetrics().density;

            mDeductedText.setText(
                    String.format(
                            mWillDeductedFromString,
                            (density >= 2) ? deductedFrom : "\n" + deductedFrom));

            mParkingNotice.setText(
                    String.format(mParkingNoticeText, getStorage().getFirstPlateNumber()));

            // A pending cancellation goes first; its listener asks for the price itself once the
            // refund is done.
            if (!Strs.isNullOrEmpty(mOrderId2Cancel)) {
                CancelEntity cancelEntity = new CancelEntity(mServiceToken, mOrderId2Cancel, "1");
                mCancelRequest.setObject(cancelEntity);
                execute(mCancelRequest, new CancelListener());
                mOrderId2Cancel = null;

            } else {
                executePriceOrPaymentInfoRequest();
            }

        } else {
            configurePaymentSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered in onResume and removed in onPause, so the two calls stay paired; only
        // senders that hold the app's BROADCAST permission can deliver the action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ru.yandex.parking.intent.action.HANDLE_EXCEPTION");
        registerReceiver(mPaymentStatusReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mPaymentStatusReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unbindPaymentService();
    }

    /**
     * When true, the next onChanged call only clears it and returns, so the hours reset done below
     * is not handled as a user change.
     */
    private boolean isNoNeedChangeHours = false;

    /**
     * Keeps the two wheels in the allowed range and asks for a new price. Rolling minutes from 45
     * (item 3) to 0 adds an hour if hours are below 12; rolling from 0 to 45 takes one away if
     * hours are above 0. Outside extend mode the hours-1 case is left out, since it would reach 0.
     * Example: 2 h 45 rolled to 0 minutes becomes 3 h 00.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (isNoNeedChangeHours) {
            isNoNeedChangeHours = false;

            return;
        }

        int hoursCurrent = mHoursWheel.getCurrentItem();
        int minutesCurrent = mMinsWheel.getCurrentItem();

        // Only changes made on the minutes wheel move the hours; oldValue and minutesCurrent are
        // minute item indexes here.
        if (mMinsWheel == wheel && !(oldValue == 0 && minutesCurrent == 3 && hoursCurrent == 1 && !mExtendMode)) {
            if (oldValue == 0 && minutesCurrent == 3 && hoursCurrent > 0) {
                hoursCurrent--;
                mHoursWheel.setCurrentItem(hoursCurrent, true);
            } else if (oldValue == 3 && minutesCurrent == 0 && hoursCurrent < 12) {
                hoursCurrent++;
                mHoursWheel.setCurrentItem(hoursCurrent, true);
            }
        }

        // Outside extend mode the hours wheel may not go from 1 to 0; it is put back to 1 without
        // animation.
        if (mHoursWheel == wheel && oldValue == 1 && newValue == 0 && !mExtendMode) {
            isNoNeedChangeHours = true;
            mHoursWheel.setCurrentItem(1, false);
        }

        // The checks below set the limits: 12 h 00 at most, at least 1 h 00 outside extend mode,
        // and at least 0 h 15 in extend mode. Example: 12 h 30 resets the minutes to 0.
        if (hoursCurrent == 12 && minutesCurrent > 0) {
            mMinsWheel.setCurrentItem(0, true);

        } else if (hoursCurrent == 0 && minutesCurrent < 4 && !mExtendMode) {
            mMinsWheel.setCurrentItem(0, false);
            mHoursWheel.setCurrentItem(1, false);

        } else if (hoursCurrent == 0 && minutesCurrent < 1 && mExtendMode) {
            mMinsWheel.setCurrentItem(1, false);

        } else if (mParkingId != null) {
            setState(STATE_LOADING);
            mPricesRequest.cancel();
            ServiceEntity serviceEntity = getServiceEntity(mParkingId);
            mPricesRequest = new ParkingPricesRequest(this, serviceEntity);
            executePriceRequest(
                    mPricesRequest.createCacheKey(),
                    CACHE_DURATION,
                    new PricesListener());
        }
    }

    /**
     * Codes DIALOG_CODE_REQUEST_ERROR, DIALOG_CODE_RETRY and the bad-request code only close the screen.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (ResponseHelper.DIALOG_CODE_REQUEST_ERROR == requestCode) {
            finish();

        } else if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            finish();

        } else if (DIALOG_CODE_BAD_REQUEST == requestCode) {
            finish();

        } else if (DIALOG_CODE_MONEY == requestCode) {
            // Choosing the negative button in the TYPE_YAMONEY dialog clears the stored default
            // and the state's chosen type, so configurePaymentSettings opens the method picker.
            Storage storage = getStorage();
            String login = storage.getLogin();
            storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_NONE);
            PaymentStateEntity paymentStateEntity = storage.getPaymentState();
            paymentStateEntity.setType(PaymentEntity.TYPE_NONE);
            storage.setPaymentState(paymentStateEntity);
            configurePaymentSettings();
        }
        super.onNegativeButtonClicked(requestCode);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        // Choosing the positive button in the same dialog also clears both types, then opens the
        // site URL from resources in a viewer and closes this screen.
        if (DIALOG_CODE_MONEY == requestCode) {
            Storage storage = getStorage();
            String login = storage.getLogin();
            storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_NONE);
            PaymentStateEntity paymentStateEntity = storage.getPaymentState();
            paymentStateEntity.setType(PaymentEntity.TYPE_NONE);
            storage.setPaymentState(paymentStateEntity);

            Uri uri = Uri.parse(getString(R.string.yamoney_site));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finish();

        } else if (DIALOG_CODE_PARKING_ACCOUNT_NOT_HAS_ENOUGH_MONEY == requestCode) {
            PaymentMethodActivity.start(this, false);
        }
    }

    @Override
    public void onActionItemClick(int id, View item) {
        switch (item.getId()) {
            case R.id.action_bar_home:
                RootActivity.start(this, true);
                YandexMetrica.reportEvent("payment.close");
                break;

            default:
                super.onActionItemClick(id, item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Storage storage = getStorage();
        String login = storage.getLogin();

        // Any RESULT_OK from the phone screens adds the returned number to the login's stored
        // phone list; the default-method variant also makes TYPE_PHONE the default below.
        if (RESULT_OK == resultCode) {
            if (ADD_PHONE_AS_DEFAULT_PAYMENT_METHOD_RESULT == requestCode ||
                    ADD_PHONE_RESULT == requestCode) {

                String phoneNumber = data.getStringExtra("add_phone_number_extra");

                List<String> phones = getStorage().getPhoneNumbers(login);
                phones.add(phoneNumber);
                getStorage().setPhoneNumbers(login, phones);
            }

            // Request ADD_CREDIT_CARD_INTENT_CODE makes TYPE_CARD the default.
            if (CreditCardDetailsActivity.ADD_CREDIT_CARD_INTENT_CODE == requestCode) {
                storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_CARD);

            } else if (PaymentMethodActivity.PAYMENT_METHOD_INTENT_CODE == requestCode && !isNeedSaveSelectedPaymentMethod() && data != null) {
                mTempPaymentType = data.getIntExtra("selected_method_extra", PaymentEntity.TYPE_NONE);
            }

            if (ADD_PHONE_AS_DEFAULT_PAYMENT_METHOD_RESULT == requestCode) {
                storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_PHONE);
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (storage.getPaymentState() != null &&
                    storage.getPaymentState().getTimer() != null &&
                    !storage.getPaymentState().getTimer().isStarted()) {
                storage.setPaymentState(null);
            }
            RootActivity.start(this, true);
        }
    }

    @Override
    public void onPaymentStatusReceived(String message, int dialogCode) {
        super.onPaymentStatusReceived(message, dialogCode);

        // Any status reported here ends the loading state.
        setState(STATE_NORMAL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        YandexMetrica.reportEvent("payment.close");
    }

    /**
     * Builds the price request from the payment id, which also sets mParkingId. Postpay prices are
     * fetched with no cache key, so each visit asks the server; others may come from a cache of up
     * to CACHE_DURATION.
     */
    public void executePriceOrPaymentInfoRequest() {
        String paymentId = mPayment.getPaymentId();

        ServiceEntity serviceEntity = getServiceEntity(paymentId);

        mPricesRequest.setObject(serviceEntity);
        if (mPostPayMode) {
            executePriceRequest(new PricesListener());

        } else {
            executePriceRequest(
                    mPricesRequest.createCacheKey(),
                    PaymentActivity.CACHE_DURATION,
                    new PricesListener());
        }
    }

    /**
     * A null key and zero duration mean the result is neither cached nor taken from the cache.
     */
    public void executePriceRequest(PricesListener listener) {
        executePriceRequest(null, 0, listener);
    }

    public void executePriceRequest(
            Object requestCacheKey,
            long cacheExpiryDuration,
            PricesListener listener) {

        execute(mPricesRequest, requestCacheKey, cacheExpiryDuration, listener);
    }

    private class CancelListener implements RequestListener<RefundEntity> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            setState(STATE_NORMAL);
            ResponseHelper.handleSpiceException(ex, PaymentActivity.this);
        }

        @Override
        public void onRequestSuccess(RefundEntity refundEntity) {
            getStorage().setPaymentState(getPaymentStateExtra());
            Logs.log(TAG, "parking success cancelled");
            mAlarm.cancel();
            GeofencingParkingService.stop(PaymentActivity.this);
            ScreenStateChangeDetectorService.stop(PaymentActivity.this);

            String msg = String.format(mRefundString, refundEntity.getDeltaAmount());
            showStandardError(msg, DIALOG_CODE_REFUND);
            executePriceOrPaymentInfoRequest();
        }
    }

    private class PricesListener implements RequestListener<ServicePrice> {

        /**
         * Only a BAD_REQUEST carried as an HttpNetworkException gets its own message: a ticket
         * error in postpay, or parking not found otherwise; both use DIALOG_CODE_BAD_REQUEST,
         * whose negative button closes the screen. A null cause, another status or another cause
         * type goes to the generic handler.
         */
        @Override
        public void onRequestFailure(SpiceException ex) {
            try {
                HttpNetworkException httpNetworkException = (HttpNetworkException) ex.getCause();

                if (httpNetworkException != null) {
                    if (HttpStatus.BAD_REQUEST == httpNetworkException.getStatus()
                            && mPostPayMode) {

                        showStandardError(
                                R.string.barcode_error,
                                DIALOG_CODE_BAD_REQUEST);
                        return;

                    } else if (HttpStatus.BAD_REQUEST == httpNetworkException.getStatus()
                            && !mPostPayMode) {

                        showStandardError(
                                R.string.error_parking_not_found,
                                DIALOG_CODE_BAD_REQUEST);
                        return;
                    }
                }
            } catch (ClassCastException e) {
                ResponseHelper.handleSpiceException(ex, PaymentActivity.this);
                return;
            }

            ResponseHelper.handleSpiceException(ex, PaymentActivity.this);
        }

        @Override
        public void onRequestSuccess(ServicePrice servicePrice) {
            PaymentActivity that = PaymentActivity.this;

            String login = getStorage().getLogin();
            List<String> phones = getStorage().getPhoneNumbers(login);
            // In postpay the duration is given by the server in minutes and is converted to
            // milliseconds before formatting for display.
            if (mPostPayMode) {
                long duration = servicePrice.getServiceInfo().getDurationTime();

                long millis = TimeUnit.MINUTES.toMillis(duration);
                mTime.setText(String.valueOf(Strs.formatHours("%02d:%02d", millis)));

                String parkingName = servicePrice.getServiceInfo().getParkingName();
                if (!Strs.isNullOrEmpty(parkingName)) {
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setTitle(parkingName);
                }
                if (!Strs.isNullOrEmpty(parkingName)) {
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setTitle(parkingName);
                }

                // In postpay without a normal token the price is only shown and no payment method
                // is chosen.
                if (Strs.isNullOrEmpty(getStorage().getToken())) {
                    setState(STATE_NORMAL);
                    return;
                }
            }

            List<PaymentEntity> paymentEntities = PaymentEntity.from(
                    that,
                    servicePrice,
                    phones,
                    that.getStorage().getFirstPhone(),
                    that.getStorage().getCurrentCityUser());

            int defaultPaymentType = getDefaultPaymentMethod();
            // The first entity that is set, is shown and matches the default type becomes the
            // payment method and supplies the displayed price; set entities of other types are
            // skipped.
            for (PaymentEntity entity : paymentEntities) {
                if (entity.isSet() && defaultPaymentType == entity.getType()) {
                    if (entity.isShown()) {
                        mPaymentMethod = entity;
                        mMoneyText.setText(entity.getPrice());
                        break;
                    }
                }
            }

            // With no matching method the stored default is reset to TYPE_NONE and setup starts
            // again; a TYPE_ACCOUNT method with an address that isMoscowParkingAddress rejects
            // shows an alert instead of ending the loading state.
            if (mPaymentMethod == null) {
                that.getStorage().setUserDefaultPaymentType(login, PaymentEntity.TYPE_NONE);
                that.configurePaymentSettings();

            } else if (mPaymentMethod.getType() == PaymentEntity.TYPE_ACCOUNT &&
                    !isMoscowParkingAddress(mParkingAddress)){

                showMskAccountTryUseInAnotherCityAlert();

            } else {
                setState(STATE_NORMAL);
            }
        }
    }

    /**
     * Having a temporary type always counts as configured. Otherwise there must be a stored type.
     * Postpay with TYPE_ACCOUNT is rejected. There must be a login, a normal login needs at least one
     * phone (a synthetic one needs none), and there must be at least one plate.
     */
    protected boolean isPaymentSettingsConfigured() {
        // Trace: TYPE_CARD default, normal login, no phones and no temporary type gives false; a
        // synthetic login with one plate gives true. A synthetic login counts even without phones.
        int defaultPaymentType = getDefaultPaymentMethod();
        boolean isOverridePayment = mTempPaymentType != null;
        String login = getStorage().getLogin();
        if (defaultPaymentType != PaymentEntity.TYPE_NONE) {
            if (mPostPayMode && PaymentEntity.TYPE_ACCOUNT == defaultPaymentType &&
                    !isOverridePayment) {
                return false;
            }
            List<String> phones = getStorage().getPhoneNumbers(login);
            int loginType = getLoginType();
            if (loginType != LOGIN_TYPE_NONE
                    && (LOGIN_TYPE_NORMAL != loginType || !CollectionUtils.isEmpty(phones))) {
                return !CollectionUtils.isEmpty(getStorage().getPlateNumbers());
            }
        }
        return isOverridePayment;
    }

    /**
     * Routes the user to whichever setup step is missing. With no stored payment state the screen
     * just closes. TYPE_NONE opens the method picker.
     */
    protected void configurePaymentSettings() {
        int loginType = getLoginType();
        int defaultPaymentType = getDefaultPaymentMethod();
        boolean showParkingAccount = !mPostPayMode;
        boolean isForSelectionMode = isNeedSaveSelectedPaymentMethod();

        // When no default is stored, the type chosen in the saved payment state decides the next
        // screen.
        if (PaymentEntity.TYPE_NONE == defaultPaymentType) {
            Storage storage = getStorage();
            PaymentStateEntity paymentStateEntity = storage.getPaymentState();
            if (paymentStateEntity == null) {
                finish();
                return;
            }
            int selectedPaymentMethod = paymentStateEntity.getType();
            if (selectedPaymentMethod == PaymentEntity.TYPE_NONE) {
                PaymentMethodActivity.start(this, showParkingAccount, isForSelectionMode);

            } else {
                // Without any login, sign-in comes first and gets the chosen type, so the setup
                // can carry on after it.
                if (LOGIN_TYPE_NONE == loginType) {
                    if (PaymentEntity.TYPE_PHONE == selectedPaymentMethod) {
                        AuthActivity.start(
                                this,
                                AUTH_TYPE_PHONE,
                                selectedPaymentMethod);

                    } else if (PaymentEntity.TYPE_ACCOUNT == selectedPaymentMethod) {
                        AuthActivity.start(
                                this,
                                AUTH_TYPE_PHONE,
                                selectedPaymentMethod);

                    } else {
                        // Login is requested first. TYPE_PHONE and TYPE_ACCOUNT pass AUTH_TYPE_PHONE and
                        // every other type passes AUTH_TYPE_LOGIN.
                        AuthActivity.start(this, AUTH_TYPE_LOGIN, selectedPaymentMethod);
                    }

                } else {
                    // With a login, missing phones and plates are asked for first, then the step
                    // for the chosen type is opened: an alert for TYPE_YAMONEY, card details for
                    // TYPE_CARD, or adding a phone that will become the default.
                    configurePhonesAndPlates();
                    if (PaymentEntity.TYPE_YAMONEY == selectedPaymentMethod) {
                        showYaMoneyAlert();

                    } else if (PaymentEntity.TYPE_CARD == selectedPaymentMethod) {
                        CreditCardDetailsActivity.start(this);

                    } else if (PaymentEntity.TYPE_PHONE == selectedPaymentMethod) {
                        Intent intent = new Intent(this, AddPhoneNumberActivity.class);
                        startActivityForResult(intent, ADD_PHONE_AS_DEFAULT_PAYMENT_METHOD_RESULT);
                    }
                }
            }
        } else {
            // The parking account is hidden from the picker in postpay (see 722), so a postpay
            // user with TYPE_ACCOUNT has to pick again.
            if (mPostPayMode && PaymentEntity.TYPE_ACCOUNT == defaultPaymentType) {
                PaymentMethodActivity.start(this, showParkingAccount, isForSelectionMode);

            } else {
                configurePhonesAndPlates();
            }
        }
    }

    /**
     * Opens the add-phone screen only for a normal login with no phones, and the add-plate screen
     * when no plate is stored; both can open in one call.
     */
    protected void configurePhonesAndPlates() {
        int userLoginType = getLoginType();

        String login = getStorage().getLogin();
        List<String> phones = getStorage().getPhoneNumbers(login);
        boolean hasNoPhones = CollectionUtils.isEmpty(phones);
        if (LOGIN_TYPE_NORMAL == userLoginType && hasNoPhones) {
            Intent addPhoneIntent = new Intent(this, AddPhoneNumberActivity.class);
            startActivityForResult(addPhoneIntent, ADD_PHONE_RESULT);
        }

        List<String> plates = getStorage().getPlateNumbers();
        boolean hasNoPlates = CollectionUtils.isEmpty(plates);
        if (hasNoPlates) {
            AddLicensePlateActivity.start(this);
        }
    }

    /**
     * Disables the wheels so the duration cannot change while the payment runs; the failure
     * broadcast enables them again.
     */
    protected void sendOrderRequest() {
        setState(STATE_LOADING);

        Views.setDisabled(mHoursWheel, mMinsWheel);

        OrderEntity.OrderDescription orderDescription = new OrderEntity.OrderDescription();
        orderDescription.setParkingId(mParkingId);
        // Two ids are sent: the parking id taken from the payment id by getServiceEntity, and the
        // parking id held in the payment state as the business oid.
        orderDescription.setBusinessOid(mPayment.getParkingId());
        orderDescription.setPhone(getStorage().getFirstPhone());
        // "0" is sent only for TYPE_ACCOUNT. Every other type sends "1".
        orderDescription.setNoCharge(PaymentEntity.TYPE_ACCOUNT == getDefaultPaymentMethod() ? "0" : "1");

        int cityId = getStorage().getCurrentCityUser();

        // The city is sent only when the stored city is neither unknown nor an unknown location.
        if (!Maps.isUnknownCity(cityId)
                && !Maps.isUnknownLocation(cityId)) {

            orderDescription.setCity(String.valueOf(cityId));
        }


        List<String> licensePlateNumbers = getStorage().getPlateNumbers();
        if (!CollectionUtils.isEmpty(licensePlateNumbers)) {
            orderDescription.setLicensePlate(licensePlateNumbers.get(0));
        }

        // Example: 1 hour and minute item 2 give 90 minutes, which is 5,400,000 ms; the same value
        // goes to the timer and the analytics event.
        long durationMins = calculateParkingDuration();
        long millis = TimeUnit.MINUTES.toMillis(durationMins);

        // A payment state with a status and a started timer is an extension: the timer keeps its
        // start time and remaining time, gets the new duration as extra time, and the existing
        // order id is sent while the stored last order id is cleared.
        if (mPayment != null && !Strs.isNullOrEmpty(mPayment.getStatus())) {
            PaymentStateEntity.StateTimer timer = mPayment.getTimer();
            if (timer != null && timer.isStarted()) {
                mStateTimer.setTime(timer.getTime());
                mStateTimer.setSecondsLeftInMillis(timer.getDuration());
                mStateTimer.setAdditionalDuration(millis);
                mStateTimer.setStarted(true);
                orderDescription.setServiceOrderId(mPayment.getOrderId());
                getStorage().setLastOrderId(null);
            }
        } else if (mPayment.isPostPayMode()) {
            mStateTimer.setSecondsLeftInMillis(900000L);
        } else {
            mStateTimer.setSecondsLeftInMillis(millis);
        }

        // Outside postpay the chosen duration and a start time of now, in seconds, are sent; in
        // postpay only the ticket is sent.
        if (!mPostPayMode) {
            orderDescription.setDuration(durationMins);
            orderDescription.setStartTime(getTimestampSeconds());

        } else {
            orderDescription.setUserTicket(mPostPayNumber);
        }

        OrderEntity orderEntity = new OrderEntity();
        orderEntity.setServiceToken(mServiceToken);
        orderEntity.setProductId(mProductId);
        orderEntity.setPaymentMethod(mPaymentMethod.getId());
        orderEntity.setDescription(orderDescription);
        if (mPayment != null) {
            orderEntity.setServiceOrderId(mPayment.getOrderId());
        }

        mOrderRequest.setObject(orderEntity);

        // PaymentService runs the payment from here; failures return through the exception
        // broadcast and status through onPaymentStatusReceived.
        PaymentService.startPayment(
                this,
                mPayment,
                orderEntity,
                mPaymentMethod,
                getDefaultPaymentMethod());

        Map<String, Object> timeReportMap = new ImmutableMap.Builder<String, Object>()
                .put("time", millis)
                .build();

        YandexMetrica.reportEvent("payment.time", timeReportMap);
    }

    /**
     * Hours item times 60 plus minute item times MINUTES_STEP; example: hours 2 and minute item 3
     * give 165 minutes.
     */
    protected long calculateParkingDuration() {
        int selectedHours = mHoursWheel.getCurrentItem();
        int selectedMins = mMinsWheel.getCurrentItem();
        long totalMinutes =
                TimeUnit.HOURS.toMinutes(selectedHours)
                        + selectedMins * MINUTES_STEP;

        return totalMinutes;
    }

    /**
     * Balance and price are read as floats from the chosen method's strings; a balance equal to
     * the price is enough. Example: balance "100" and price "150" give false. If either string
     * does not parse, the check returns true and the order goes ahead.
     */
    protected boolean isParkingAccountHasEnoughMoney() {
        float balance;
        try {
            balance = Float.parseFloat(mPaymentMethod.getBalance());
            float price = Float.parseFloat(mPaymentMethod.getPrice());

            return !(balance < price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Also stores the id in mParkingId, which sendOrderRequest uses and onChanged checks before
     * repricing.
     */
    private ServiceEntity getServiceEntity(String paymentId) {
        mParkingId = paymentId;

        ServiceEntity.ServiceDescription serviceDescription = new ServiceEntity.ServiceDescription();
        serviceDescription.setParkingId(mParkingId);
        if (mPostPayMode) {
            serviceDescription.setUserTicket(mPostPayNumber);
        } else {
            // Outside postpay the price depends on the wheels and a start time of now, so each
            // wheel change needs a new request.
            serviceDescription.setDuration(calculateParkingDuration());
            serviceDescription.setStartTime(getTimestampSeconds());
        }
        serviceDescription.setPhone(getStorage().getFirstPhone());

        ServiceEntity serviceEntity = new ServiceEntity();
        serviceEntity.setServiceToken(mServiceToken);
        serviceEntity.setProductId(mProductId);
        serviceEntity.setDescription(serviceDescription);
        return serviceEntity;
    }

    protected long getTimestampSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * The state is read from the price progress view, which setState shows only while loading.
     */
    protected int getState() {
        return Views.isVisible(mPriceProgressView) ? STATE_LOADING : STATE_NORMAL;
    }

    /**
     * Loading hides just the price and shows its progress view; normal hides both progress views
     * and shows the main and price containers.
     */
    protected void setState(int state) {
        if (STATE_NORMAL == state) {
            Views.setGone(mProgressBar, mPriceProgressView);
            Views.setVisible(mContainer, mPriceContainer);

        } else {
            Views.setVisible(mPriceProgressView);
            Views.setGone(mPriceContainer);
        }
    }

    @Override
    protected boolean showAlarmScreenRequired() {
        // In extend mode the alarm screen is never required, whatever the base class decides.
        return super.showAlarmScreenRequired() && !mExtendMode;
    }

    @Override
    public void retryLastRequest() {
        // After the base class runs the request again, the screen is put back into loading with
        // the wheels disabled, as in sendOrderRequest.
        super.retryLastRequest();
        setState(STATE_LOADING);
        Views.setDisabled(mHoursWheel, mMinsWheel);
    }

    protected int getLoginType() {
        // A synthetic token takes precedence over a normal token; with neither the type is
        // LOGIN_TYPE_NONE.
        return !Strs.isNullOrEmpty(getStorage().getSyntheticToken()) ? LOGIN_TYPE_SYNTHETIC

                : !Strs.isNullOrEmpty(getStorage().getToken()) ? LOGIN_TYPE_NORMAL

                        : LOGIN_TYPE_NONE;
    }

    protected void showYaMoneyAlert() {
        FragmentManager fm = getSupportFragmentManager();

        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, fm);
        builder.setMessage(R.string.preposition_to_add_ymoney);
        builder.setPositiveButtonText(R.string.continue_word).setNegativeButtonText(R.string.ok);
        // Both buttons are handled under DIALOG_CODE_MONEY in onPositiveButtonClicked and
        // onNegativeButtonClicked.
        builder.setRequestCode(DIALOG_CODE_MONEY).show();
    }

    protected void showParkingAccountNotHaveEnoughMoneyAlert() {
        FragmentManager fm = getSupportFragmentManager();

        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, fm);
        builder.setMessage(R.string.parking_account_not_has_enough_money);
        builder.setPositiveButtonText(R.string.select).setNegativeButtonText(R.string.abort);
        // The positive button opens the method picker; the negative one has no handling in this
        // class.
        builder.setRequestCode(DIALOG_CODE_PARKING_ACCOUNT_NOT_HAS_ENOUGH_MONEY).show();
    }

    protected PaymentStateEntity getPaymentStateExtra() {
        String paymentStateJson = getIntent().getStringExtra(PAYMENT_STATE_EXTRA);
        // Reverses the JSON written by start; each call parses again and returns a new object, or
        // null when the extra is missing or empty.
        return !Strings.isNullOrEmpty(paymentStateJson) ? new Gson().fromJson(paymentStateJson, PaymentStateEntity.class) : null;
    }

    /**
     * Keeps the bound PaymentService so the exception broadcast can read its last request,
     * listener and exception.
     */
    private ServiceConnection mPaymentServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            PaymentService.LocalBinder localBinder = (PaymentService.LocalBinder)binder;
            mPaymentService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    private void bindPaymentService() {
        Intent paymentServiceIntent = new Intent(this, PaymentService.class);
        bindService(paymentServiceIntent, mPaymentServiceConnection, BIND_AUTO_CREATE);
    }

    private void unbindPaymentService() {
        unbindService(mPaymentServiceConnection);
    }

    /**
     * Outside postpay a selection is always saved. In postpay it is saved only when the default is
     * neither TYPE_ACCOUNT nor TYPE_NONE.
     */
    private boolean isNeedSaveSelectedPaymentMethod() {
        int defaultPaymentMethod = getDefaultPaymentMethod();
        return !mPostPayMode ||
                (PaymentEntity.TYPE_ACCOUNT != defaultPaymentMethod &&
                        PaymentEntity.TYPE_NONE != defaultPaymentMethod);
    }

    /**
     * A method picked only for this screen overrides the default stored for the current login.
     */
    private int getDefaultPaymentMethod() {
        if (mTempPaymentType != null) {
            return mTempPaymentType;
        } else {
            String login = getStorage().getLogin();
            return getStorage().getUserDefaultPaymentType(login);
        }
    }

}
