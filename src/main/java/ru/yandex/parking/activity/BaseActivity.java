/*
 * Base screen class that sets up dependency injection, lifecycle event firing, networking,
 * analytics, ads and auth handling for the activities that extend it. RoboGuice injection is done
 * by hand: members are injected before super.onCreate and views after each content change, and
 * each lifecycle step fires the matching event. Static counters shared by every instance track
 * created and visible activities, so the code can tell when the app goes to the background, how
 * long it stayed there, and when the last activity is destroyed. Two broadcast receivers are built
 * in onCreate and live only between onResume and onPause. Dialog button callbacks are routed by
 * request code to retries, payment method screens, re-login or finish. Spice requests go through
 * execute so the last one can be retried.
 */
package ru.yandex.parking.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.auth.AccountListActivity;
import com.yandex.auth.AmConfig;
import com.yandex.auth.ConfigBuilder;
import com.yandex.auth.YandexAccountManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.promolib.YPLAdPromoter;
import com.yandex.promolib.YPLConfiguration;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnCreateEvent;
import roboguice.activity.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnStartEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.InjectView;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

import ru.yandex.parking.Manifest;
import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.fragment.UserSettingsFragment;
import ru.yandex.parking.listener.DefaultPaymentStatusListener;
import ru.yandex.parking.listener.PaymentStatusListener;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.service.AuthService;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.SyncParkingService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Apps;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Locations;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.PlayServicesUtils;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.TinyActionBar;

/**
 * Implements RoboContext so RoboGuice can keep context-scoped objects in this activity, and
 * implements the dialog and action bar listener interfaces so every subclass gets the same button
 * routing.
 */
public class BaseActivity extends FragmentActivity implements RoboContext, ActionBar.OnActionItemClick,
        ISimpleDialogListener, ISimpleDialogCancelListener {

    /**
     * Used as the action of the intent that startAccountListActivity sends to the account list
     * screen.
     */
    public static final String AUTH_ACTION = "com.yandex.intent.ADD_ACCOUNT";

    /** Code for handled activity result. */
    public static final int AUTH_INTENT_CODE = 0x1000;

    /** Auth acrivity codes of auth type login. */
    public static final int AUTH_TYPE_LOGIN = 2;

    /** Auth acrivity codes of auth type phone. */
    public static final int AUTH_TYPE_PHONE = 16;

    /** Simple alert dialog code. */

    public static final int DIALOG_CODE_ALERT = 17;
    /** Error dialog code. */
    public static final int DIALOG_CODE_ERROR = 0x1100;

    public static final int DIALOG_CODE_LOGOUT = 0x9955;

    public static final int DIALOG_CODE_MONEY = 0x1155;

    /**
     * Positive button restarts login with the login auth type; negative or cancel clears the
     * stored login and finishes.
     */
    public static final int DIALOG_CODE_UNAUTHORIZED = 0x1133;
    /**
     * Positive button restarts login with the phone auth type; negative or cancel finishes without
     * clearing the login.
     */
    public static final int DIALOG_CODE_UNAUTHORIZED_PHONE = 0x1134;

    /**
     * Default request code for payment status alerts shown through
     * onPaymentStatusReceived(String).
     */
    public static final int DIALOG_CODE_PAYMENT_CANCELLED = 0x1135;

    /**
     * Positive button on a dialog with this code finishes the activity, or pops one back stack
     * fragment if any exist.
     */
    public static final int DIALOG_CODE_CALCELLED = 0x1136;

    /**
     * Negative button on a dialog with this code opens the payment method screen.
     */
    public static final int DIALOG_CODE_NOT_ENOUGH_FUNDS = 0x1137;

    /**
     * Positive opens the payment method screen; negative finishes unless this is the RootActivity.
     * Also used by showMskAccountTryUseInAnotherCityAlert.
     */
    public static final int DIALOG_CODE_SELECT_PAYMENT_METHOD = 0x1138;

    /** Log tag. */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /** Time to that we will be not update information. */
    public static final int MIN_BACKGROUND_TIME = 1000 * 60 * 3 + 1000 * 30;

    /** Time of last leave from application to background. */
    private static long mLeaveToBackgroundTime = 0;

    /**
     * Shared by all instances: incremented in onCreate and decremented in onDestroy; when it
     * returns to 0 an end-session event is reported.
     */
    private static int mActivityRunnedCount = 0;

    /**
     * Shared by all instances: incremented in onResume and decremented in onPause. When it reaches
     * 0 the leave time is stamped. Switching from screen A to B pauses A first, so the count
     * briefly hits 0, then B's onResume sees only a few milliseconds elapsed and clears the stamp.
     */
    private static int mActivityShowedCount = 0;

    /** Action bar interface. */
    @Nullable
    @InjectView(R.id.action_bar)
    private TinyActionBar mActionBar;

    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so auth broadcasts
     * reach only a visible activity.
     */
    private BroadcastReceiver mAuthStatusReceiver;

    /** Manager of events for lifecycle. */
    private EventManager mEventManager;

    /** Nulling content listener. */
    @Inject
    private ContentViewListener mIgnored;

    /**
     * Paired with mLastRequest; both are set together by setLastRequest so retryLastRequest can
     * cast them to matching types.
     */
    private RequestListener<?> mLastReqeustListener;

    /** Last executed request. */
    private SpiceRequest<?> mLastRequest;

    /** Default payment status listener. */
    private PaymentStatusListener mPaymentStatusListener;

    /** Receiver of intents. */
    private BroadcastReceiver mPaymentStatusReceiver;

    /** Spice manager. */
    @Inject
    private SpiceManager mSpiceManager;

    /** Storage of application. */
    @Inject
    private Storage mStorage;

    /** Objects map. */
    private HashMap<Key<?>, Object> mScopedObjects = Colls.newHashMap();

    /**
     * Passed to AuthService after a successful auth result; set by startAccountListActivity before
     * the account list is launched.
     */
    private int mLoginType = AUTH_TYPE_LOGIN;

    /**
     * Also passed to AuthService; the unauthorized dialog handlers set it to -1 before relaunching
     * login.
     */
    private int mPaymentType = PaymentEntity.TYPE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Non-view members are injected before super.onCreate so injected fields such as the
        // storage and spice manager exist before any subclass code runs; views are injected later
        // in onContentChanged, once a layout exists.
        RoboInjector injector = RoboGuice.getInjector(this);
        mEventManager = injector.getInstance(EventManager.class);
        injector.injectMembersWithoutViews(this);

        super.onCreate(savedInstanceState);

        // Every screen extending this class is forced to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mEventManager.fire(new OnCreateEvent(savedInstanceState));

        if (mActionBar != null) {
            getTitle();
            mActionBar.setTitle(getTitle());
        }

        // Child activities should use this listener for show payment status
        mPaymentStatusListener = new DefaultPaymentStatusListener(this);

        // Init receiver of payment status intent
        mPaymentStatusReceiver = new BroadcastReceiver() {
            // Handles two actions: a payment status request is passed to the default status
            // listener, and a parking update passes its status extra to the onParkingSyncComplete
            // hook, which subclasses override.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("ru.yandex.parking.intent.action.SHOW_PAYMENT_STATUS".equals(action)) {
                    mPaymentStatusListener.onPaymentStatusReceived(BaseActivity.this);
                } else if ("ru.yandex.parking.intent.action.UPDATE_PARKING".equals(action)) {
                    String status = intent.getStringExtra("status_extra");

                    onParkingSyncComplete(status);
                }
            }
        };

        // Init receiver of auth status
        mAuthStatusReceiver = new BroadcastReceiver() {
            // After a user is authorized, the settings fragment and root screen buttons are
            // refreshed, an auth screen returns AUTH_INTENT_CODE and closes, and a forced parking
            // sync is started.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("ru.yandex.parking.intent.action.AUTH_USER".equals(action)) {
                    final UserSettingsFragment userSettingsFragment = getUserSettingsFragment();
                    if (userSettingsFragment != null) {
                        userSettingsFragment.updateView(intent.getBooleanExtra(
                                "update_user_info_extra", false));
                    }

                    if (BaseActivity.this instanceof RootActivity) {
                        RootActivity rootActivity = (RootActivity) BaseActivity.this;
                        rootActivity.updateParkedButtons();
                    }

                    // Return auth result and close the auth screen
                    if (BaseActivity.this instanceof AuthActivity) {
                        BaseActivity.this.setResult(BaseActivity.AUTH_INTENT_CODE);
                        finish();
                    }

                    Logs.log(TAG, "startCheckStatus sync after login");
                    syncParkingState();
                } else if ("ru.yandex.parking.intent.action.HANDLE_EXCEPTION".equals(action)) {
                    // The extra may be absent, in which case nothing is shown; otherwise
                    // ResponseHelper shows the error dialog with its request error code.
                    SpiceException ex = (SpiceException) intent.getSerializableExtra("exception_extra");
                    if (ex != null) {
                        ResponseHelper.handleSpiceException(ex, BaseActivity.this,
                                ResponseHelper.DIALOG_CODE_REQUEST_ERROR, false);
                    }
                }
            }
        };

        // Counts this instance for the session tracking done in onDestroy.
        ++mActivityRunnedCount;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mEventManager.fire(new OnRestartEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mEventManager.fire(new OnStartEvent());
        // The spice manager runs from onStart to onStop; onStop asks it to stop only if it was
        // started.
        getSpiceManager().start(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onResume() {
        // Marks the app as foreground in storage; onPause sets it back to false, so between
        // screens it flips false then true.
        mStorage.setAppInForeground(true);
        mEventManager.fire(new OnResumeEvent());

        // Yandex app metrica
        YandexMetrica.onResumeActivity(this);

        // Active yandex ads
        YPLConfiguration conf = YPLAdPromoter.newConfig().loadDefault(this);
        // The ad configuration carries the stored user UUID and an ads host picked by the sandbox
        // flag, then rewritten through NetModule.server.
        conf.setUUID(getStorage().getUserUuid());

        String ads;
        if (NetModule.Flags.SANDBOX_LAYER) {
            ads = "http://banners-sandbox.example";
        } else {
            ads = "http://banners.mobile.yandex.net";
        }
        conf.setAdsUrl(NetModule.server(URI.create(ads)).toString());

        YPLAdPromoter.tuneByConfig(conf);
        YPLAdPromoter.getInstance(this).activateContent(this);

        // Check paymentstatus txt
        PaymentStateEntity payment = getStorage().getPaymentState();
        // If the stored payment has run out and must be cleared, the state is removed, geofencing
        // is stopped and the root screen is opened unless this already is it. The local payment
        // object still holds the old state, so its status can still be shown once below if it is
        // final and not yet shown.
        if (payment != null) {
            if (needClearPayment()) {
                mStorage.setPaymentState(null);
                GeofencingParkingService.stop(this);

                if (!(this instanceof RootActivity)) {
                    RootActivity.start(this, true);
                }
            }

            String status = payment.getStatus();
            boolean isStatusShowed = payment.isStatusShowed();

            if (!isStatusShowed && status != null && !Statuses.isPending(status)) {
                mPaymentStatusListener.onPaymentStatusReceived(this);
            }
        }

        // Registering for intents
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ru.yandex.parking.intent.action.SHOW_PAYMENT_STATUS");
        intentFilter.addAction("ru.yandex.parking.intent.action.UPDATE_PARKING");
        registerReceiver(mPaymentStatusReceiver, intentFilter, Manifest.permission.BROADCAST, null);

        IntentFilter authServiceIntentFilter = new IntentFilter("ru.yandex.parking.intent.action.AUTH_USER");
        authServiceIntentFilter.addAction("ru.yandex.parking.intent.action.HANDLE_EXCEPTION");
        registerReceiver(mAuthStatusReceiver, authServiceIntentFilter, Manifest.permission.BROADCAST, null);

        super.onResume();

        ++mActivityShowedCount;

        // MIN_BACKGROUND_TIME is 1000*60*3 + 1000*30 = 210000 ms (3.5 minutes). For example,
        // leaving at t and returning at t + 300000 ms gives 300000 > 210000, so the root screen
        // opens and searches for the nearest parking, unless a payment timer is running or this is
        // the number confirmation screen.
        if (mLeaveToBackgroundTime != 0 && MIN_BACKGROUND_TIME < System.currentTimeMillis()
                - mLeaveToBackgroundTime) {
            boolean timerStarted = payment != null && payment.getTimer() != null
                    && payment.getTimer().isStarted();
            boolean isConfirmNumberActivity = this instanceof ConfirmNumberActivity;

            if (!timerStarted && !isConfirmNumberActivity) {
                RootActivity.startAndSearchNearestParking(this);
            }
        }
        // Cleared on every resume so a later resume does not count the same background period
        // again.
        mLeaveToBackgroundTime = 0;

        // Runs on every resume, after the receivers and the background check.
        PlayServicesUtils.checkGooglePlaySevices(this);
    }

    @Override
    protected void onPause() {
        mStorage.setAppInForeground(false);
        mEventManager.fire(new OnPauseEvent());

        // Unregistering intents receiver
        unregisterReceiver(mPaymentStatusReceiver);
        unregisterReceiver(mAuthStatusReceiver);

        // Yandex app metrica
        YandexMetrica.onPauseActivity(this);

        YPLAdPromoter.getInstance(this).deactivateContent(this);
        super.onPause();

        // When no activity is visible any more, the leave time is recorded for the next onResume.
        --mActivityShowedCount;
        if (mActivityShowedCount == 0) {
            mLeaveToBackgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mEventManager.fire(new OnNewIntentEvent());
    }

    @Override
    protected void onStop() {
        // The try/finally makes sure super.onStop still runs if firing the stop event throws.
        try {
            mEventManager.fire(new OnStopEvent());

            SpiceManager manager = getSpiceManager();
            if (manager != null && manager.isStarted()) {
                manager.shouldStop();
            }

        } finally {
            super.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Nested finally blocks make sure the injector is destroyed and super.onDestroy runs even
        // if an earlier step throws.
        try {
            mEventManager.fire(new OnDestroyEvent());
        } finally {
            try {
                RoboGuice.destroyInjector(this);
            } finally {
                super.onDestroy();
            }
        }
        --mActivityRunnedCount;

        // The last destroyed activity reports the end-session event.
        if (mActivityRunnedCount == 0) {
            trackSession(false);
        }
    }

    @Override
    public void onActionItemClick(int position, View view) {
        // The home item calls the overridden finish, so it pops a back stack fragment first if one
        // exists.
        switch (view.getId()) {
            case R.id.action_bar_home:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mEventManager.fire(new OnActivityResultEvent(requestCode, resultCode, data));

        // Only an OK result for AUTH_INTENT_CODE is handled: the token and account name from the
        // extras are stored, then AuthService starts with the login and payment types recorded
        // before the account list was opened.
        if (Activity.RESULT_OK == resultCode && AUTH_INTENT_CODE == requestCode) {
            Storage storage = getStorage();
            Bundle extras = data.getExtras();
            String token = extras.getString(AccountManager.KEY_AUTHTOKEN);
            String login = extras.getString(AccountManager.KEY_ACCOUNT_NAME);

            storage.setToken(token);
            storage.setLogin(login);

            AuthService.start(this, token, mLoginType, mPaymentType);
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // The current configuration is read before super runs so the event carries both the old
        // and the new configuration.
        Configuration currentConfig = getResources().getConfiguration();
        super.onConfigurationChanged(newConfig);
        mEventManager.fire(new OnConfigurationChangedEvent(currentConfig, newConfig));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // View members, including the nullable action bar, are injected only here, after a layout
        // has been set; then the action bar gets the title and home plus title display options.
        RoboGuice.getInjector(this).injectViewMembers(this);
        mEventManager.fire(new OnContentChangedEvent());

        if (mActionBar != null) {
            int options = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;

            mActionBar.setTitle(getTitle());
            mActionBar.setDisplayOptions(options);
        }
    }

    @Override
    public void finish() {
        // Pops one fragment when the back stack has entries and finishes only when it is empty;
        // for example, with two entries, two calls pop both and a third closes the activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int countFragmentInBackStack = fragmentManager.getBackStackEntryCount();
        if (countFragmentInBackStack > 0) {
            fragmentManager.popBackStack();
        } else {
            super.finish();
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return mScopedObjects;
    }

    /**
     * Returns the same field as getSupportActionBarImpl, typed as the ActionBar interface; null
     * when the layout has no action bar view.
     */
    public ActionBar getSupportActionBar() {
        return mActionBar;
    }

    /**
     * Return implementation of the TinyActionBar.
     * 
     * @return TinyActionBar.
     */
    public TinyActionBar getSupportActionBarImpl() {
        return mActionBar;
    }

    /**
     * Starts the given screen with a plain explicit intent and no extras.
     */
    public void startActivity(Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Reads accounts with a config generated for the phone auth type.
     */
    protected Account[] getPhoneAccounts(Context ctx, Storage storage) {
        AmConfig config = NetModule.Auth.generate(ctx, storage, AUTH_TYPE_PHONE);
        return YandexAccountManager.from(ctx).getAccounts(config);
    }

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    public Storage getStorage() {
        return mStorage;
    }

    /**
     * Called by both execute overloads so a retry dialog can re-run the request.
     */
    public void setLastRequest(SpiceRequest<?> lastRequest, RequestListener<?> lastReqeustListener) {
        mLastRequest = lastRequest;
        mLastReqeustListener = lastReqeustListener;
    }

    /**
     * Does nothing when no request was recorded. The request is re-run through the plain execute
     * call, so a cache key or expiry given to the first run is not reused.
     */
    public void retryLastRequest() {
        if (mLastRequest != null) {
            @SuppressWarnings("unchecked")
            SpiceRequest<Object> lastRequest = (SpiceRequest<Object>) mLastRequest;
            @SuppressWarnings("unchecked")
            RequestListener<Object> lastReqeustListener = (RequestListener<Object>) mLastReqeustListener;
            mSpiceManager.execute(lastRequest, lastReqeustListener);
        }
    }

    /**
     * Execute spice request. Override this method toi attach to activity specific behavior.
     * 
     * @param request Spice request.
     * @param listener Request listener.
     * @param <T> Dispose type.
     */
    public <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
        // Records the request before executing it so a retry dialog can repeat it.
        setLastRequest(request, listener);
        mSpiceManager.execute(request, listener);
    }

    /**
     * Execute spice request with cache key. Override this method toi attach to activity specific behavior.
     * 
     * @param request Spice request.
     * @param requestCacheKey Request cache key.
     * @param cacheExpiryDuration Expiry duration.
     * @param listener Request liserner.
     * @param <T> Dispose type.
     */
    public <T> void execute(SpiceRequest<T> request, Object requestCacheKey, long cacheExpiryDuration,
            RequestListener<T> listener) {
        // Records the request and listener without the cache key; only the original call uses the
        // cache settings.
        setLastRequest(request, listener);
        mSpiceManager.execute(request, requestCacheKey, cacheExpiryDuration, listener);
    }

    /**
     * Shows the resource message with DIALOG_CODE_ERROR through the String overload.
     */
    public void showStandardError(int message) {
        String text = getResources().getString(message);
        showStandardError(text);
    }

    /**
     * Shows the resource message with no title under the given request code.
     */
    public void showStandardError(int message, int dialogCode) {
        String text = getResources().getString(message);
        showStandardAlert(null, text, dialogCode);
    }

    public void showStandardError(String message) {
        showStandardError(message, DIALOG_CODE_ERROR);
    }

    public void showStandardError(String message, int resCode) {
        showStandardAlert(null, message, resCode);
    }

    public void showStandardAlert(String title, String message) {
        showStandardAlert(title, message, DIALOG_CODE_ALERT);
    }

    /**
     * The title is set only when non-empty. The dialog cannot be dismissed by touching outside,
     * and its only button is a negative one labeled OK, so pressing it reaches
     * onNegativeButtonClicked with resCode.
     */
    public void showStandardAlert(String title, String message, int resCode) {
        FragmentManager fm = getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(BaseActivity.this, fm);
        if (!Strs.isNullOrEmpty(title))
            builder.setTitle(title);
        builder.setRequestCode(resCode);
        builder.setCancelableOnTouchOutside(false);
        builder.setMessage(message).setNegativeButtonText(R.string.ok);
        builder.show();
    }

    /**
     * Resolves both resources and shows the alert with DIALOG_CODE_ALERT.
     */
    public void showStandardAlert(int title, int message) {
        String sTitle = getResources().getString(title);
        String sMessage = getResources().getString(message);
        showStandardAlert(sTitle, sMessage);
    }

    /**
     * Resolves both resources and shows the alert under the given request code.
     */
    public void showStandardAlert(int title, int message, int resCode) {
        String sTitle = getResources().getString(title);
        String sMessage = getResources().getString(message);
        showStandardAlert(sTitle, sMessage, resCode);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

        if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            retryLastRequest();
        } else if (DIALOG_CODE_SELECT_PAYMENT_METHOD == requestCode) {
            PaymentMethodActivity.start(this, false);
        } else if (DIALOG_CODE_CALCELLED == requestCode) {
            finish();
        } else if (DIALOG_CODE_UNAUTHORIZED == requestCode) {
            // The payment type is reset to -1 before relaunching auth, so the AuthService started
            // on the result receives -1.
            mPaymentType = -1;
            startAccountListActivity(AUTH_TYPE_LOGIN);
        } else if (DIALOG_CODE_UNAUTHORIZED_PHONE == requestCode) {
            mPaymentType = -1;
            startAccountListActivity(AUTH_TYPE_PHONE);
        } else if (4659 == requestCode) {
            AuthService.retryLastRequest(this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (DIALOG_CODE_UNAUTHORIZED == requestCode) {
            getStorage().setLogin(null);
            finish();
        } else if (DIALOG_CODE_UNAUTHORIZED_PHONE == requestCode) {
            finish();
        } else if (DIALOG_CODE_NOT_ENOUGH_FUNDS == requestCode) {
            PaymentMethodActivity.start(this);
        } else if (DIALOG_CODE_SELECT_PAYMENT_METHOD == requestCode) {
            if (!(this instanceof RootActivity)) {
                finish();
            }
        } else if (4659 == requestCode) {
            Intent intent = new Intent(this, AuthService.class);
            stopService(intent);
        }
    }

    /**
     * Neutral buttons are ignored for every request code.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
        if (DIALOG_CODE_UNAUTHORIZED == requestCode) {
            getStorage().setLogin(null);
            finish();
        } else if (DIALOG_CODE_UNAUTHORIZED_PHONE == requestCode) {
            finish();
        }
    }

    /**
     * Uses DIALOG_CODE_PAYMENT_CANCELLED as the request code.
     */
    public void onPaymentStatusReceived(String message) {
        onPaymentStatusReceived(message, DIALOG_CODE_PAYMENT_CANCELLED);
    }

    /**
     * A null or empty message shows nothing.
     */
    public void onPaymentStatusReceived(String message, int actionCode) {
        if (!Strs.isNullOrEmpty(message)) {
            showStandardAlert(null, message, actionCode);
        }
    }

    /**
     * Empty hook called by the payment receiver with the status extra of a parking update; the
     * status may be null.
     */
    public void onParkingSyncComplete(String status) {
    }

    /**
     * True only when stored payment state exists, its time has run out, and its timer is started.
     */
    protected boolean showAlarmScreenRequired() {
        PaymentStateEntity payment = getStorage().getPaymentState();
        return payment != null && payment.isTimeRanOut() && payment.getTimer().isStarted();
    }

    /**
     * парковка в Москве или за МКАД?
     */
    protected boolean isMoscowParkingAddress(String address) {
        // Plain case-sensitive substring check against the string resource; a null address throws
        // NullPointerException.
        return address.contains(getString(R.string.moscow));
    }

    /**
     * Uses DIALOG_CODE_SELECT_PAYMENT_METHOD, so Select opens the payment method screen and Cancel
     * finishes unless this is the root screen.
     */
    protected void showMskAccountTryUseInAnotherCityAlert() {
        FragmentManager fm = getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(BaseActivity.this, fm);

        builder.setMessage(R.string.parking_msk_account_used_in_spb)
                .setPositiveButtonText(R.string.select)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(DIALOG_CODE_SELECT_PAYMENT_METHOD)
                .show();
    }

    /**
     * The remaining time is the timer duration minus the time since it started. For example,
     * duration 3600000 ms and a start 4000000 ms ago give -400000, which is at most 0, so the
     * result is true if the payment is flagged for clearing and its timer is started.
     */
    protected boolean needClearPayment() {

        PaymentStateEntity payment = getStorage().getPaymentState();

        long remainingMillis = 0L;

        if (payment != null && payment.getTimer() != null) {
            long current = System.currentTimeMillis();
            remainingMillis = payment.getTimer().getDuration() - (current - payment.getTimer().getTime());
        }

        return payment != null && payment.isNeedClearPayment() && payment.getTimer().isStarted()
                && remainingMillis <= 0;
    }

    /**
     * Starts the sync service with false; syncParkingState passes true and is the one used after
     * login.
     */
    protected void syncParkingStateIfNeed() {
        SyncParkingService.start(this, false);
    }

    protected void syncParkingState() {
        SyncParkingService.start(this, true);
    }

    /**
     * Looks the fragment up by its tag and returns null when it is not attached.
     */
    protected UserSettingsFragment getUserSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        UserSettingsFragment fragment = (UserSettingsFragment) fragmentManager
                .findFragmentByTag(UserSettingsFragment.TAG);
        if (fragment != null) {
        } else {
            fragment = null;
        }

        return fragment;
    }

    /**
     * The auth type is recorded before startActivityForResult so onActivityResult can pass it to
     * AuthService; the result arrives under AUTH_INTENT_CODE.
     */
    protected void startAccountListActivity(int authType) {
        AmConfig config = NetModule.Auth.generate(this, getStorage(), authType);

        Intent intent = new Intent(this, com.yandex.auth.AccountListActivity.class);
        intent.setAction(AUTH_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        ConfigBuilder.putToIntent(config, intent);

        setLoginType(authType);
        startActivityForResult(intent, AUTH_INTENT_CODE);
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public void setPaymentType(int paymentType) {
        mPaymentType = paymentType;
    }

    /**
     * Builds flags for the stored token, card, phone, counts of phones and plates, and location
     * status. A session start adds the payment method and app install flags, and the loaded flags
     * are added only below Lollipop. The map is reported as a start-session or end-session event.
     */
    public void trackSession(boolean startSession) {
        Storage storage = getStorage();
        String userName = getStorage().getLogin();

        ImmutableMap.Builder<String, Object> builder = new ImmutableMap.Builder<String, Object>()
                .put("authorized", !Strs.isNullOrEmpty(storage.getToken()))
                .put("card", !Strs.isNullOrEmpty(storage.getCardNumber()))
                .put("phone", !Strs.isNullOrEmpty(storage.getFirstPhone()))
                .put("phone_number", Colls.getSize(storage.getPhoneNumbers(userName)))
                .put("car", Colls.getSize(storage.getPlateNumbers()) > 0)
                .put("car_number", Colls.getSize(storage.getPlateNumbers()))
                .put("geo", Locations.isLocationEnabled(this));

        if (startSession) {
            // Maps the stored default payment type to a short label; any other type, including
            // none, becomes the string "false".
            int type = storage.getUserDefaultPaymentType(userName);
            String paymentMethod;
            if (PaymentEntity.TYPE_ACCOUNT == type) {
                paymentMethod = "park";
            } else if (PaymentEntity.TYPE_PHONE == type) {
                paymentMethod = "mob";
            } else if (PaymentEntity.TYPE_CARD == type) {
                paymentMethod = "card";
            } else if (PaymentEntity.TYPE_YAMONEY == type) {
                paymentMethod = "ym";
            } else {
                paymentMethod = "false";
            }

            builder.put("payment_method", paymentMethod);
            builder.put("mospark_installed", Apps.isMosParkingInstalled(this));
            builder.put("navi_installed", Apps.isYandexNavigatorInstalled(this));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.put("mospark_loaded", Apps.isMosParkingRunt(this));
                builder.put("navi_loaded", Apps.isYandexNavigatorRunt(this));
            }
        }

        Map<String, Object> params = builder.build();

        YandexMetrica.reportEvent(startSession ? "application.start-session" : "application.end-session", params);
    }
}
