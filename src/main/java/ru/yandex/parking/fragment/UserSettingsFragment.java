/*
 * Settings screen that shows the signed-in account, licence plates and payment methods, and starts
 * sign-in, logout, card removal and the related activities. Rendering flows from Storage: initView
 * reads the token and login, posts a user-info request when mNeedLoadUserInfo allows it, and shows
 * cached info at once; InfoListener then passes the fresh response to onUserInfoLoaded, which
 * fills the views and writes plates, phones, card data and the default payment type back to
 * storage. Sign-in goes through startAccountListActivity, and onActivityResult stores the returned
 * token and starts AuthService. mLoginType, mPaymentType and mNeedSetBankCardAsDefault are saved
 * across recreation so a result arriving after recreation is handled with the values chosen before
 * leaving.
 */
package ru.yandex.parking.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.auth.AccountListActivity;
import com.yandex.auth.AmConfig;
import com.yandex.auth.ConfigBuilder;
import com.yandex.auth.YandexAccountManager;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

import roboguice.inject.InjectView;

import ru.yandex.core.CoreApplication;
import ru.yandex.parking.R;
import ru.yandex.parking.activity.AboutActivity;
import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.activity.CreditCardDetailsActivity;
import ru.yandex.parking.activity.FinesActivity;
import ru.yandex.parking.activity.PhoneNumbersActivity;
import ru.yandex.parking.activity.PlateNumbersActivity;
import ru.yandex.parking.activity.RootActivity;
import ru.yandex.parking.activity.WebViewActivity;
import ru.yandex.parking.entity.DeleteCreditCardEntity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.StatusEntity;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.get.GetUserInfoRequest;
import ru.yandex.parking.net.request.post.DeleteCreditCardRequest;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.service.AuthService;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.ScreenStateChangeDetectorService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Intents;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Plates;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Systems;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.LicensePlatesView;
import ru.yandex.parking.view.PaymentMethodsView;
import ru.yandex.parking.view.TinyActionBar;
import ru.yandex.parking.view.UserLoginView;

/**
 * Receives clicks from its own containers, plate and payment callbacks from the custom views, and
 * positive-button callbacks from dialogs, and sends each to an activity, a dialog or a request.
 */
public class UserSettingsFragment extends BaseFragment implements View.OnClickListener,
        LicensePlatesView.OnPlatesClickListener, PaymentMethodsView.OnPaymentClickListener,
        ISimpleDialogListener {

    /**
     * Values that getLoginStatus derives from mUserInfo: NONE when no info is loaded, SYNTHETIC or
     * NORMAL from the info's login type. They are passed as the login type to
     * startAccountListActivity and as an extra to PhoneNumbersActivity.
     */
    public static final int LOGIN_STATUS_NONE = 0;
    public static final int LOGIN_STATUS_SYNTHETIC = 1;
    public static final int LOGIN_STATUS_NORMAL = 2;
    public static final String TAG = UserSettingsFragment.class.getSimpleName();
    /**
     * Request codes set as dialog targets; onPositiveButtonClicked switches on them to choose the
     * action.
     */
    public static final int DIALOG_CODE_MONEY = 4437;
    public static final int DIALOG_CODE_LOGOUT = 39253;
    public static final int DIALOG_CODE_DELETE_CARD = 39270;
    /**
     * Activity request codes; they must not equal BaseActivity.AUTH_INTENT_CODE, which is used for sign-in.
     */
    private static final int UPDATE_USER_INFO_REQUEST_CODE = 1;
    private static final int ADD_BANK_CARD_REQUEST_CODE = 2;
    /**
     * Keys under which onSaveInstanceState stores the three fields that must outlive recreation
     * while another activity is open.
     */
    private static final String LOGIN_TYPE = "loginType";
    private static final String PAYMENT_TYPE = "paymentType";
    private static final String NEED_SET_BANK_CARD_AS_DEFAULT = "needSetBankCardAsDefault";
    /**
     * Argument key holding the SettingsAction given to newInstance.
     */
    private static final String SETTINGS_ACTION_EXTRA = "SETTINGS_ACTION_EXTRA";

    /**
     * Gates postInfoRequest in initView. It starts true so the first onStart loads info.
     * startAccountListActivity and a successful response set it to false; returning from edit
     * screens, the money site or a logout sets it back to true. A cancelled sign-in leaves it
     * false, so no reload follows.
     */
    private boolean mNeedLoadUserInfo = true;
    /**
     * Set after a card is added. The next successful info response makes TYPE_CARD the default and
     * clears it.
     */
    private boolean mNeedSetBankCardAsDefault = false;
    /**
     * Login type of the latest sign-in request; onActivityResult uses it to decide whether to
     * store the account name and forwards it to AuthService.
     */
    private int mLoginType;
    @InjectView(R.id.header_layout)
    private RelativeLayout mHeaderLayout;
    @InjectView(R.id.user_login_view)
    private UserLoginView mUserLoginView;
    @InjectView(R.id.license_plates)
    private LicensePlatesView mLicensePlates;
    @InjectView(R.id.payment_methods)
    private PaymentMethodsView mPaymentMethods;
    @InjectView(R.id.login_yandex_account)
    private LinearLayout mLoginYandexAccount;
    @InjectView(R.id.fines_container)
    private LinearLayout mFinesContainer;
    @InjectView(R.id.help_container)
    private View mHelpContainer;
    @InjectView(R.id.end_parking_when_leave_containter)
    private View mEndParkingWhenLeaveContainer;
    @InjectView(R.id.parking_container)
    private LinearLayout mParkingContainer;
    @InjectView(R.id.about_container)
    private LinearLayout mAboutContainer;
    @InjectView(R.id.report_problem_container)
    private LinearLayout mReportProblemContainer;
    @InjectView(R.id.end_parking_when_leave_check)
    private ImageView mEndParkingWhenLeaveCheck;
    @InjectView(R.id.login_yandex_account_label)
    private TextView mLoginYandexAccountLabel;
    /**
     * Last user info rendered; null until onUserInfoLoaded runs and again after logout.
     * getLoginStatus and the phone branch of onUnsetPaymentClick read it.
     */
    private ParkingProtos.UserInfo mUserInfo;
    /**
     * Recomputed from the stored token by initView and updateView; onUserInfoLoaded does nothing
     * while it is false.
     */
    private boolean mHasToken;
    /**
     * Payment type the user tapped before being sent to sign in, or -1 when sign-in was started
     * from elsewhere; forwarded to AuthService after sign-in.
     */
    private int mPaymentType;
    @Inject
    private GetUserInfoRequest mInfoRequest;
    @Inject
    private DeleteCreditCardRequest mDeleteCreditCardRequest;
    @Inject
    private Alarms mAlarm;
    private TinyActionBar mActionBar;
    @InjectView(R.id.scroll_view)
    private ScrollView mScrollView;
    /**
     * Guards against a second launch from repeated taps: set before opening the phone screen or
     * sign-in, and cleared at the end of initView, which runs in onStart after the user returns.
     */
    private boolean mClicked;

    /**
     * The fragment must be created here, because getAction reads the arguments without a null
     * check.
     */
    public static UserSettingsFragment newInstance(SettingsAction action) {
        Bundle settingsAction = new Bundle();
        settingsAction.putSerializable(SETTINGS_ACTION_EXTRA, action);
        UserSettingsFragment fragment = new UserSettingsFragment();
        fragment.setArguments(settingsAction);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_settings_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initActionBar looks up the bar through getView(), which is available because
        // onCreateView has already returned.
        initActionBar();

        mLicensePlates.setPlatesClickListener(this);
        mPaymentMethods.setPaymentClickListener(this);
        mAboutContainer.setOnClickListener(this);
        mUserLoginView.setClickListener(this);
        mLoginYandexAccount.setOnClickListener(this);
        mReportProblemContainer.setOnClickListener(this);
        mFinesContainer.setOnClickListener(this);
        mParkingContainer.setOnClickListener(this);
        mHelpContainer.setOnClickListener(this);
        mEndParkingWhenLeaveContainer.setOnClickListener(this);


        // The auto end-parking toggle is hidden when Google Play services are unavailable on the
        // device.
        if(!Systems.isGooglePlayServicesAvailable(getActivity())) {
            Views.setGone(mEndParkingWhenLeaveContainer);
        }

        // Arguments survive recreation, so the requested action is handled again on every
        // onActivityCreated, except card removal, which runs only on first creation.
        SettingsAction action = getAction();

        // Payment scrolling needs no token; SHOW_ACCOUNTS opens sign-in only when no token is
        // stored; card removal needs a token and uses the card id stored by an earlier
        // onUserInfoLoaded.
        if(SettingsAction.SHOW_PAYMENT_METHODS == action) {
           scrollToPaymentMethod();
        } else if(SettingsAction.SHOW_ACCOUNTS == action) {
            if(Strs.isNullOrEmpty(getStorage().getToken())) {
                startAccountListActivity(LOGIN_STATUS_NORMAL, -1);
            }
        } else if(SettingsAction.REMOVE_BANK_CARD == action && savedInstanceState == null) {
            if (!Strs.isNullOrEmpty(getStorage().getToken())) {
                postDeleteCreditCardRequest();
            }
        }

        // Restored after the action is handled so that a pending onActivityResult sees the login
        // type, payment type and card-default flag chosen before the activity left. The defaults
        // keep the current field values when a key is absent.
        if (savedInstanceState != null) {
            mLoginType = savedInstanceState.getInt(LOGIN_TYPE, LOGIN_STATUS_NONE);
            mPaymentType = savedInstanceState.getInt(PAYMENT_TYPE, mPaymentType);
            mNeedSetBankCardAsDefault = savedInstanceState.getBoolean(NEED_SET_BANK_CARD_AS_DEFAULT, mNeedSetBankCardAsDefault);

        }
    }

    private SettingsAction getAction() {
        return (SettingsAction) getArguments().getSerializable(SETTINGS_ACTION_EXTRA);
    }

    /**
     * Posted so the scroll runs after layout; before layout the payment view's getTop is still 0
     * and the scroll would stay at the top.
     */
    private void scrollToPaymentMethod() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, mPaymentMethods.getTop());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores exactly the fields that onActivityCreated reads back from the saved state.
        super.onSaveInstanceState(outState);
        outState.putInt(LOGIN_TYPE, mLoginType);
        outState.putInt(PAYMENT_TYPE, mPaymentType);
        outState.putBoolean(NEED_SET_BANK_CARD_AS_DEFAULT, mNeedSetBankCardAsDefault);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from any started activity re-renders the screen from
        // storage.
        initView();
    }

    @Override
    public void onAddPlatesClick(LicensePlatesView v) {
        // Both plate callbacks open the same screen; its result code makes onActivityResult reload
        // user info.
        showPlatesActivity();
    }

    @Override
    public void onChangePlatesClick(LicensePlatesView v, String number) {
        showPlatesActivity();
    }

    @Override
    public void onSetPaymentClick(View v, PaymentEntity method) {
        // Handles a tap on a method that is already set: phone opens the phone list once per
        // initView cycle, card opens the removal dialog, and other types are ignored.
        switch (method.getType()) {
            case PaymentEntity.TYPE_PHONE:
            {
                if(!mClicked) {
                    mClicked = true;
                    Intent intent = new Intent(getActivity(), PhoneNumbersActivity.class);
                    intent.putExtra(PhoneNumbersActivity.LOGIN_STATUS_EXTRA, getLoginStatus());
                    startActivityForResult(intent, UPDATE_USER_INFO_REQUEST_CODE);
                }
                break;
            }
            case PaymentEntity.TYPE_CARD:
            {
                showDeleteCreditCardDialog(method);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUnsetPaymentClick(View v, PaymentEntity method) {
        // Handles a tap on a method that is not yet set. Money and card need a normal login;
        // otherwise sign-in starts and the tapped type is carried through to AuthService.
        switch (method.getType()) {
            case PaymentEntity.TYPE_YAMONEY: {
                // Without a normal login, the user is sent to sign in and the tapped method type is
                // remembered for AuthService.
                if (LOGIN_STATUS_NORMAL != getLoginStatus()) {
                    if(!mClicked) {
                        mClicked = true;
                        startAccountListActivity(LOGIN_STATUS_NORMAL, method.getType());
                    }
                } else {
                    showMoneyAlert();
                }
                break;
            }
            case PaymentEntity.TYPE_CARD: {
                if (LOGIN_STATUS_NORMAL != getLoginStatus()) {
                    if(!mClicked) {
                        mClicked = true;
                        startAccountListActivity(LOGIN_STATUS_NORMAL, method.getType());
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CreditCardDetailsActivity.class);
                    // Returning from the card screen with RESULT_OK reloads info and makes the
                    // card the default.
                    startActivityForResult(intent, ADD_BANK_CARD_REQUEST_CODE);
                }
                break;
            }
            // Account and phone share this path: without loaded info the user is sent to sign in,
            // otherwise to the phone list.
            case PaymentEntity.TYPE_ACCOUNT:
            case PaymentEntity.TYPE_PHONE: {
                if (!mClicked) {
                    mClicked = true;
                    if (mUserInfo == null) {
                        // Without loaded user info, sign-in starts with login type AUTH_TYPE_PHONE, which is
                        // none of the LOGIN_STATUS values. It is handed unchanged to
                        // NetModule.Auth.generate and AuthService.
                        startAccountListActivity(BaseActivity.AUTH_TYPE_PHONE, method.getType());
                    } else {
                        Intent intent = new Intent(getActivity(), PhoneNumbersActivity.class);
                        intent.putExtra(PhoneNumbersActivity.LOGIN_STATUS_EXTRA, getLoginStatus());
                        startActivityForResult(intent, UPDATE_USER_INFO_REQUEST_CODE);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPaymentMethodSelected(View v, PaymentEntity method) {
        // The default is stored per login, so each account keeps its own choice; nothing is
        // reloaded here, and the next onUserInfoLoaded checks the choice against the set methods.
        String login = getStorage().getLogin();
        getStorage().setUserDefaultPaymentType(login, method.getType());
        switch (method.getType()) {
            case PaymentEntity.TYPE_PHONE:
                YandexMetrica.reportEvent("settings.mobile");
                break;
            case PaymentEntity.TYPE_ACCOUNT:
                YandexMetrica.reportEvent("settings.park-account");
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
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that are not listed are ignored.
        switch (v.getId()) {
            case R.id.about_container:
                startActivity(AboutActivity.class);
                YandexMetrica.reportEvent("settings.about");
                break;
            case R.id.report_problem_container:
                Intents.sendFeedbackEmail(getActivity(), getStorage());
                YandexMetrica.reportEvent("settings.problem-message");
                break;
            case R.id.fines_container:
                FinesActivity.start(getActivity());
                break;
            case R.id.login_yandex_account:
                // A stored payment state whose status Statuses.isResolved rejects is dropped
                // before sign-in, while a resolved one is kept.
                PaymentStateEntity payment = getStorage().getPaymentState();
                if (payment != null && !Statuses.isResolved(payment.getStatus())) {
                    getStorage().setPaymentState(null);
                }
                // The login is read before sign-in starts, so the event's phone flag describes the
                // account that was signed in at the time of the tap.
                String login = getStorage().getLogin();
                startAccountListActivity(LOGIN_STATUS_NORMAL, -1);
                // Reports whether any plates are stored and whether the current login has stored
                // phones.
                Map<String, Object> params = new ImmutableMap.Builder<String, Object>()
                        .put("action", "login")
                        .put("card added", Colls.getSize(getStorage().getPlateNumbers()) > 0)
                        .put("phone added", Colls.getSize(getStorage().getPhoneNumbers(login)) > 0)
                        .build();
                YandexMetrica.reportEvent("settings.account", params);

                break;
            case R.id.logout_button:
                showLogoutDialog();
                break;
            case R.id.help_container:
                WebViewActivity.start(getActivity(), getString(R.string.help_label), getString(R.string.help_url));
                YandexMetrica.reportEvent("settings.faq");
                break;
            case R.id.end_parking_when_leave_containter:
                // Toggles the stored flag and its icon. Enabling starts geofencing only when a
                // payment timer is running and a parking entity with a point is stored; disabling
                // always stops the service.
                boolean endParkingWhenLeave = !getStorage().isEndParkingWhenLeave();
                mEndParkingWhenLeaveCheck.setImageResource(endParkingWhenLeave ? R.drawable.settings_payment_checked_img: R.drawable.settings_payment_unchecked_img);
                getStorage().setEndParkingWhenLeave(endParkingWhenLeave);
                if(endParkingWhenLeave) {
                    PaymentStateEntity paymentStateEntity = getStorage().getPaymentState();
                    if(paymentStateEntity != null) {
                        if(paymentStateEntity.getTimer() != null && paymentStateEntity.getTimer().isStarted()) {
                            if(getStorage().getParkingEntity() != null) {
                                GeofencingParkingService.start(getActivity(), getStorage().getParkingEntity().getGeoPoint());
                            }
                        }
                    }
                }
                else {
                    GeofencingParkingService.stop(getActivity());
                }
                Map<String, Object> extraMap = new ImmutableMap.Builder()
                        .put("enabled", endParkingWhenLeave)
                        .build();
                YandexMetrica.reportEvent("settings.auto-stop", extraMap);
                break;
            case R.id.parking_container:
                // With a token and a RootActivity host, the host's parkingManager is given the
                // token, cookie authorization, light theme and then opened. Without a token this
                // follows the same sign-in path as the login row.
                if(!TextUtils.isEmpty(getStorage().getToken())) {
                    if(getActivity() instanceof RootActivity) {
                        ((RootActivity)getActivity()).parkingManager.setToken(getStorage().getToken());
                        ((RootActivity)getActivity()).parkingManager.parkingCookieAuthorizationUrl(((RootActivity)getActivity()));
                        ((RootActivity)getActivity()).parkingManager.useDarkTheme(false);
                        ((RootActivity)getActivity()).parkingManager.openSettings();
                    }
                }
                else {
                    PaymentStateEntity paymentStateEntity = getStorage().getPaymentState();
                    if (paymentStateEntity != null && !Statuses.isResolved(paymentStateEntity.getStatus())) {
                        getStorage().setPaymentState(null);
                    }
                    String parkingLogin = getStorage().getLogin();
                    startAccountListActivity(LOGIN_STATUS_NORMAL, -1);
                    Map<String, Object> parkingParams = new ImmutableMap.Builder<String, Object>()
                            .put("action", "login")
                            .put("card added", Colls.getSize(getStorage().getPlateNumbers()) > 0)
                            .put("phone added", Colls.getSize(getStorage().getPhoneNumbers(parkingLogin)) > 0)
                            .build();
                    YandexMetrica.reportEvent("settings.account", parkingParams);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case DIALOG_CODE_MONEY:
                // Opens the money site in a browser and marks info for reload, so the next onStart
                // fetches any newly linked account.
                Uri uri = Uri.parse(getString(R.string.yamoney_site));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                mNeedLoadUserInfo = true;
                break;
            case DIALOG_CODE_LOGOUT: {
                // Token and login are read before being cleared because the later steps need them:
                // the payment state and default type are stored per login, and the token is
                // invalidated in the account manager.
                Logs.log(TAG, "logout");
                Storage storage = getStorage();
                String token = storage.getToken();
                String login = storage.getLogin();
                storage.setToken(null);
                storage.setLogin(null);
                Map<String, Object> params = new ImmutableMap.Builder<String, Object>()
                        .put("action", "logout")
                        .put("card added", Colls.getSize(storage.getPlateNumbers()) > 0)
                        .put("phone added", Colls.getSize(storage.getPhoneNumbers(login)) > 0)
                        .build();
                YandexMetrica.reportEvent("settings.account", params);
                // A resolved payment state is kept under the old login; an unresolved one is
                // discarded for it.
                PaymentStateEntity paymentState = storage.getPaymentState();
                if (paymentState != null && Statuses.isResolved(paymentState.getStatus())) {
                    storage.setUserPaymentState(login, paymentState);
                } else {
                    storage.setUserPaymentState(login, null);
                }
                // Alarms, geofencing and screen-state services are stopped, and the global payment
                // state and plates are cleared, before the views are reset.
                mAlarm.cancel();
                GeofencingParkingService.stop(getActivity());
                ScreenStateChangeDetectorService.stop(getActivity());
                storage.setPaymentState(null);
                storage.setPlateNumbers(null);
                // clear default payment method
                storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_NONE);

                YandexAccountManager.from(getActivity()).invalidateAuthToken(token);
                mPaymentMethods.setPaymentMethods(null);
                mLicensePlates.setNumber(null);
                // With info cleared and the token gone, initView takes its signed-out branch and
                // reload is requested for the next sign-in.
                mUserInfo = null;
                mNeedLoadUserInfo = true;
                initView();
                // Lets the host refresh its parking buttons to match the signed-out state.
                if(getActivity() != null && getActivity() instanceof RootActivity) {
                    ((RootActivity)getActivity()).updateParkedButtons();
                }
            }
            break;
            case DIALOG_CODE_DELETE_CARD:
                postDeleteCreditCardRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; other results leave the fields as they were when the activity
        // was started.
        if (resultCode == Activity.RESULT_OK) {
            // A token is always stored, but the login only for a normal sign-in. With login type
            // AUTH_TYPE_PHONE or SYNTHETIC the stored login stays as it was.
            if (BaseActivity.AUTH_INTENT_CODE == requestCode) {
                final Storage storage = getStorage();
                final Bundle bundle = data.getExtras();
                final String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                final String authAccount = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                storage.setToken(authToken);
                if (mLoginType == LOGIN_STATUS_NORMAL) {
                    storage.setLogin(authAccount);
                }
                // Info is not fetched here; AuthService.start receives the token together with the
                // login and payment types that were recorded when sign-in started.
                mNeedLoadUserInfo = false;
                AuthService.start(getActivity(), authToken, mLoginType, mPaymentType);
            } else if (UPDATE_USER_INFO_REQUEST_CODE == requestCode) {
                // onStart ran before this result, so initView is called again to post the request.
                mNeedLoadUserInfo = true;
                // The request is posted only if a token is stored, since initView checks it first.
                initView();
            } else if(ADD_BANK_CARD_REQUEST_CODE == requestCode) {
                mNeedLoadUserInfo = true;
                mNeedSetBankCardAsDefault = true;
                // Marks the card to become the default once the next info response arrives.
                initView();
            }
        }
    }

    /**
     * Renders the screen from storage. With a token it shows the name or the login prompt, posts
     * the info request if flagged, clears the first-start flag and shows cached info if it belongs
     * to this user. Without a token it shows the first stored plate and the login prompt. It then
     * sets the auto-end icon and releases the click guard.
     */
    public void initView() {
        mHasToken = !Strs.isNullOrEmpty(getStorage().getToken());
        PaymentStateEntity payment = getStorage().getPaymentState();
        // A stored payment state with a null or empty status is discarded.
        if (payment != null && Strs.isNullOrEmpty(payment.getStatus())) {
            getStorage().setPaymentState(null);
        }

        if (mHasToken) {
            String login = getStorage().getLogin();
            String syntheticLogin = getStorage().getSyntheticToken();
            String token = getStorage().getToken();
            // The token is already known to be non-empty; the name is shown only when a login is
            // stored as well, and the prompt is shown otherwise.
            if (!Strs.isNullOrEmpty(token) && !Strs.isNullOrEmpty(login)) {
                setUserName(login);
            } else {
                showLoginYandexAccountView();
            }
            if (mNeedLoadUserInfo) {
                postInfoRequest();
            }
            Storage storage = getStorage();
            if (storage.isFirstStart()) {
                storage.setFirstStart(false);
            }
            // Cached info is shown only if it matches. Example: cached login "a" and stored login
            // "a" are rendered; a differing login is still rendered when a synthetic token is
            // stored and the cache is synthetic; otherwise the payment and plate views are emptied
            // until the response arrives.
            ParkingProtos.UserInfo userInfo = storage.getUserInfo();
            if (userInfo != null) {
                if (userInfo.getLogin().equals(login)) {
                    onUserInfoLoaded(userInfo, true);
                } else if (!Strs.isNullOrEmpty(syntheticLogin) && ParkingProtos.UserInfo.LoginType.SYNTHETIC == userInfo.getLoginType()) {
                    onUserInfoLoaded(userInfo, true);
                } else {
                    mPaymentMethods.setPaymentMethods(null);
                    mLicensePlates.setNumber(null);
                }
            }
        } else {
            setUserName(null);
            String firstPlateNumber = getStorage().getFirstPlateNumber();
            if (!Strs.isNullOrEmpty(firstPlateNumber)) {
                mLicensePlates.setNumber(firstPlateNumber);
            } else {
                mLicensePlates.setNumber("");
            }
            showLoginYandexAccountView();
            setEnabled(true);
        }
        boolean check = getStorage().isEndParkingWhenLeave();
        mEndParkingWhenLeaveCheck.setImageResource(check ? R.drawable.settings_payment_checked_img : R.drawable.settings_payment_unchecked_img);

        mClicked = false;
    }

    /**
     * Public refresh: true posts a fresh request, false re-renders the info cached in storage.
     * With false and a stored token, cached info must exist, because onUserInfoLoaded dereferences
     * it.
     */
    public void updateView(boolean shouldUpdate) {
        mHasToken = !Strs.isNullOrEmpty(getStorage().getToken());
        if (shouldUpdate) {
            postInfoRequest();
        } else {
            onUserInfoLoaded(getStorage().getUserInfo(), true);
        }
    }

    /**
     * fromCache false means a fresh response: plates are written to storage and the saved phone
     * list is reconciled with the server's list. fromCache true leaves storage as it is and falls
     * back to stored plates when the info has none.
     */
    protected void onUserInfoLoaded(ParkingProtos.UserInfo userInfo, boolean fromCache) {
        if (mHasToken) {
            setEnabled(true);
            mUserInfo = userInfo;
            String login = userInfo.getLogin();
            setUserName(login);
            // For a synthetic login the prompt comes back after setUserName hid it, and the
            // per-login storage below uses the stored login instead of the login from the info.
            if(ParkingProtos.UserInfo.LoginType.SYNTHETIC == mUserInfo.getLoginType()) {
                showLoginYandexAccountView();
                login = getStorage().getLogin();
            }
            List<String> numbers = userInfo.getLicensePlates().getLicensePlatesList();
            Storage storage = getStorage();
            if (!fromCache) {
                storage.setPlateNumbers(new ArrayList<String>(numbers));
            }
            else {
                if (numbers.size() == 0) {
                    numbers = getStorage().getPlateNumbers();
                }
            }
            if (!CollectionUtils.isEmpty(numbers)) {
                // Only the first plate is formatted and shown.
                String number = Plates.format(numbers.get(0));
                mLicensePlates.setNumber(number);
            } else {
                mLicensePlates.setNumber(null);
            }
            // Reconciliation keeps the saved order. Example: saved [A, B, C] and server [B, D];
            // retainAll leaves [B], D is appended, and [B, D] is stored. From cache the saved list
            // is used as it is, and with no saved phones the server list is used.
            List<String> phones = PaymentEntity.phonesFrom(userInfo);
            List<String> savedPhones = getStorage().getPhoneNumbers(login);
            if (!CollectionUtils.isEmpty(savedPhones)) {
                if (!fromCache) {
                    savedPhones.retainAll(phones);
                    for (String s : phones) {
                        if (!savedPhones.contains(s)) {
                            savedPhones.add(s);
                        }
                    }
                }
                phones = savedPhones;
            }
            storage.setPhoneNumbers(login, phones);
            // The first phone, if any, is the one PaymentEntity.from receives for the phone
            // method.
            storage.setRecoveryPhone(userInfo.getRecoveryPhone());
            String phone = null;
            if (!CollectionUtils.isEmpty(phones)) {
                phone = phones.get(0);
            }
            int defaultType = storage.getUserDefaultPaymentType(login);
            final List<PaymentEntity> paymentMethods = PaymentEntity.from(getActivity(), userInfo, phone, defaultType);
            // defaultTypeMissing stays true when no set method has the stored default type, and the
            // default is then reset to TYPE_NONE. Afterwards, a single set method overrides that and
            // becomes the default. With zero set methods the default ends at TYPE_NONE and nothing is
            // marked.
            boolean defaultTypeMissing = true;
            PaymentEntity last = null;
            int count = 0;
            // Example: stored default TYPE_CARD with phone and card set gives count 2, and the
            // card stays the default. With only phone set, the default is reset to TYPE_NONE, then
            // count 1 makes phone the default and marks it.
            for (PaymentEntity method : paymentMethods) {
                if (method.isSet()) {
                    if (defaultType == method.getType()) {
                        defaultTypeMissing = false;
                    }
                    count++;
                    last = method;
                }
                // The card number and id are stored from the TYPE_CARD entry whether or not it is set.
                // postDeleteCreditCardRequest later reads this card id from storage.
                if (PaymentEntity.TYPE_CARD == method.getType()) {
                    storage.setCardNumber(method.getDescription());
                    storage.setCardId(method.getId());
                }
            }
            if (defaultTypeMissing) {
                storage.setUserDefaultPaymentType(login, PaymentEntity.TYPE_NONE);
            }
            // a single set payment method becomes the default one
            if (1 == count) {
                storage.setUserDefaultPaymentType(login, last.getType());
                last.setDefault(true);
            }
            mPaymentMethods.setPaymentMethods(paymentMethods);
        }
    }

    /**
     * Enables or disables both the plate and payment views together.
     */
    protected void setEnabled(boolean enabled) {
        if (enabled) {
            Views.setEnabled(mLicensePlates, mPaymentMethods);
        } else {
            Views.setDisabled(mLicensePlates, mPaymentMethods);
        }
    }

    private void initActionBar() {
        mActionBar = (TinyActionBar) getView().findViewById(R.id.action_bar);
        // The home and title display flags are combined with a bitwise OR.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setTitle(R.string.settings);

    }

    protected void setUserName(String login) {
        // A non-empty login shows the header with the branded login and hides the sign-in prompt;
        // null or empty hides the header and shows the prompt.
        if (!Strs.isNullOrEmpty(login)) {
            mUserLoginView.getUserLoginText().setText(Strs.brandize(login));
            Views.setVisible(mHeaderLayout);
            hideLoginYandexAccountView();
        } else {
            Views.setGone(mHeaderLayout);
            showLoginYandexAccountView();
        }
    }

    /**
     * Suppresses the info reload until the result comes back and records both types for
     * onActivityResult and the saved state. The sign-in config is built from the login type.
     */
    public void startAccountListActivity(int loginType, int paymentType) {
        mNeedLoadUserInfo = false;
        mLoginType = loginType;
        mPaymentType = paymentType;
        AmConfig config = NetModule.Auth.generate(getActivity(), getStorage(), loginType);
        final Intent addAccountIntent = new Intent(getActivity(), AccountListActivity.class);
        addAccountIntent.setAction("com.yandex.intent.ADD_ACCOUNT");
        addAccountIntent.addCategory(Intent.CATEGORY_DEFAULT);
        ConfigBuilder.putToIntent(config, addAccountIntent);
        // The result comes back with request code BaseActivity.AUTH_INTENT_CODE, which
        // onActivityResult compares against the same constant. It must differ from
        // UPDATE_USER_INFO_REQUEST_CODE and ADD_BANK_CARD_REQUEST_CODE.
        startActivityForResult(addAccountIntent, BaseActivity.AUTH_INTENT_CODE);
    }


    protected void showPlatesActivity() {
        // The request code makes onActivityResult reload user info when the plate screen returns
        // RESULT_OK.
        YandexMetrica.reportEvent("settings.car-number");
        Intent intent = new Intent(getActivity(), PlateNumbersActivity.class);
        startActivityForResult(intent, UPDATE_USER_INFO_REQUEST_CODE);
    }

    protected int getLoginStatus() {
        // Only loaded info can give SYNTHETIC or NORMAL; before the first load, and after logout,
        // this is NONE.
        if (mUserInfo != null) {
            return ParkingProtos.UserInfo.LoginType.SYNTHETIC == mUserInfo.getLoginType() ? LOGIN_STATUS_SYNTHETIC : LOGIN_STATUS_NORMAL;
        }
        return LOGIN_STATUS_NONE;
    }

    protected void showMoneyAlert() {
        // The positive button leads to the money site through DIALOG_CODE_MONEY; the negative
        // button has no effect because onNegativeButtonClicked is empty.
        FragmentManager fm = getFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), fm);
        builder.setMessage(R.string.preposition_to_add_ymoney);
        builder.setPositiveButtonText(R.string.continue_word).setNegativeButtonText(R.string.ok);
        builder.setTargetFragment(this, DIALOG_CODE_MONEY).show();
    }

    private void postInfoRequest() {
        // Disables both views until a listener re-enables them, either through onUserInfoLoaded or
        // on failure.
        setEnabled(false);
        execute(mInfoRequest, new InfoListener());
    }

    private void postDeleteCreditCardRequest() {
        // The card id comes from storage, where onUserInfoLoaded wrote it from the card entry; a
        // successful deletion reloads info.
        DeleteCreditCardEntity deleteCreditCardEntity = new DeleteCreditCardEntity();
        deleteCreditCardEntity.setCardId(getStorage().getCardId());
        deleteCreditCardEntity.setToken(getStorage().getToken());
        mDeleteCreditCardRequest.setObject(deleteCreditCardEntity);
        execute(mDeleteCreditCardRequest, new DeleteCreditCardListener());
    }

    private void showLogoutDialog() {
        // Confirming triggers the logout branch of onPositiveButtonClicked through
        // DIALOG_CODE_LOGOUT.
        FragmentManager fm = getFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), fm);
        builder.setMessage(getString(R.string.logout_confirm));
        builder.setNegativeButtonText(R.string.cancel_logout);
        builder.setPositiveButtonText(R.string.ok);
        builder.setTargetFragment(this, DIALOG_CODE_LOGOUT);
        builder.show();
    }

    private void showDeleteCreditCardDialog(final PaymentEntity method) {
        // Both buttons share one listener that dismisses the dialog in every case. Remove posts
        // the deletion, except for a card whose type string equals "ymsite", which gets an
        // explanatory dialog instead.
        View dialogLayout = View.inflate(CoreApplication.getApplicationContext(), R.layout.remove_credit_card_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(dialogLayout, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(R.id.remove_card_btn == v.getId()) {
                    if("ymsite".equals(method.getCreditCardType())) {
                        showCantDeleteCreditCardDialog();
                    } else {
                        postDeleteCreditCardRequest();
                    }
                }
                alertDialog.dismiss();
            }
        };
        dialogLayout.findViewById(R.id.remove_card_btn).setOnClickListener(clickListener);
        dialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
    }

    private void showCantDeleteCreditCardDialog() {
        // Informational dialog with a single OK button and no target request code.
        FragmentManager fm = getFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), fm);
        builder.setMessage(getString(R.string.cant_delete_credit_card));
        builder.setPositiveButtonText(R.string.ok);
        builder.show();
    }

    /**
     * Runs the request through the host BaseActivity, so the fragment must still be attached when
     * this is called.
     */
    private <T> void execute(SpiceRequest<T> request,
                             RequestListener<T> listener) {
        getBaseActivity().execute(request, listener);
    }

    /**
     * Failure is passed to the shared error handler; success reloads info so the payment list
     * reflects the deletion.
     */
    private class DeleteCreditCardListener implements RequestListener<StatusEntity> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ResponseHelper.handleSpiceException(spiceException, getBaseActivity());
        }

        @Override
        public void onRequestSuccess(StatusEntity statusEntity) {
            postInfoRequest();
        }
    }

    /**
     * Failure re-enables the views that postInfoRequest disabled. Success clears the reload flag
     * before the detach check, so a detached fragment will not post again.
     */
    private class InfoListener implements RequestListener<ParkingProtos.UserInfo> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ResponseHelper.handleSpiceException(spiceException, getBaseActivity());
            setEnabled(true);
        }

        @Override
        public void onRequestSuccess(ParkingProtos.UserInfo userInfo) {
            mNeedLoadUserInfo = false;
            if (getActivity() == null) {
                return; // fragment is detached
            }
            // The pending card default is stored before rendering so that onUserInfoLoaded treats
            // TYPE_CARD as the stored default.
            if(mNeedSetBankCardAsDefault) {
                getStorage().setUserDefaultPaymentType(userInfo.getLogin(), PaymentEntity.TYPE_CARD);
                mNeedSetBankCardAsDefault = false;
            }
            onUserInfoLoaded(userInfo, false);
            // The response is cached and its login stored after rendering, so later initView calls
            // find matching cached info.
            getStorage().setUserInfo(userInfo);
            getStorage().setLogin(userInfo.getLogin());
        }
    }

    private void showLoginYandexAccountView() {
        // Colors one character, from index 18 to 19 exclusive, red; the localized string must be
        // at least 19 characters long for setSpan to accept this range.
        Spannable text = new SpannableString(getString(R.string.login_yandex_account));
        text.setSpan(new ForegroundColorSpan(Color.RED), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLoginYandexAccountLabel.setText(text);
        Views.setVisible(mLoginYandexAccount);
    }

    protected void hideLoginYandexAccountView() {
        Views.setGone(mLoginYandexAccount);
    }

    /**
     * Initial action passed through newInstance; OPEN has no branch in onActivityCreated, so it
     * only shows the screen.
     */
    public static enum SettingsAction {
        OPEN,
        SHOW_PAYMENT_METHODS,
        SHOW_ACCOUNTS,
        REMOVE_BANK_CARD
    }
}
