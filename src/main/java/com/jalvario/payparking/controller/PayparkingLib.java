/*
 * Serves as the public entry point of the parking library. A singleton holds session-wide
 * settings, such as the token, UUID, coordinates, payment result listener and metrics wrapper,
 * which are set through static methods returning the instance for chaining. Most other static
 * methods forward to other controllers or to NavigationHelper. init binds the application context,
 * initialises storage and a few controllers, and registers a receiver that re-requests session
 * info when the date, time or timezone changes; logout unregisters it and clears stored payment
 * data. Once a ParkingSessionChangeListener is set, the instance receives session lists, mirrors
 * the first session into the session cache, forwards the list, and schedules another request two
 * minutes later, so polling repeats only while that listener is set.
 */
package com.jalvario.payparking.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.listener.OnParkExistCheckListener;
import com.jalvario.payparking.controller.listener.OnParkSessionListUpdate;
import com.jalvario.payparking.controller.listener.OnParkingStateChangeListener;
import com.jalvario.payparking.controller.listener.OnPaymentResultListener;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBalance;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.ParkStatusEnum;
import com.jalvario.payparking.model.SessionCache;
import com.jalvario.payparking.model.TokenCache;
import com.jalvario.payparking.navigator.MetricaWrapper;
import com.jalvario.payparking.navigator.ParkingSessionChangeListener;
import com.jalvario.payparking.view.NavigationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Работа с библиотекой через этот класс
 */

// TODO: Нужен ли синглтон
public final class PayparkingLib implements OnParkSessionListUpdate {
    public static boolean logEnabled;
    public static boolean creditMode;
    /**
     * In-memory copy; getToken falls back to the stored TokenCache when this is null or empty.
     */
    private String token;
    private ParkingSessionChangeListener listener;
    private ParkSession parkSession;

    /**
     * Registered by init and unregistered by logout; on any clock change it reloads the session
     * list.
     */
    private final BroadcastReceiver dateTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ControllerParkSessionInfo.getInstance().requestSessionInfo();
        }
    };
    /**
     * Bound to the main looper, so the delayed session refresh runs on the UI thread.
     * onReceiveSessionList clears it before every post.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pairs init with logout so the receiver is registered at most once and unregistered only when
     * registered.
     */
    private boolean isInited = false;
    private String UUID = null;
    private Double lat = null;
    private Double lng = null;

    /**
     * Runs once per singleton, so the default Calligraphy font is configured once per process
     * unless the instance is replaced.
     */
    private PayparkingLib() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/RobotoRouble-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private static boolean darkTheme;
    private static String parkName;

    public static String getParkName() {
        return parkName;
    }

    public static void setParkName(String parkName) {
        PayparkingLib.parkName = parkName;
    }

    public static void setDarkTheme(boolean darkTheme) {
        PayparkingLib.darkTheme = darkTheme;
    }

    private static PayparkingLib instance;

    /**
     * Application context set by init. It is null before init, and logout relies on it to
     * unregister the receiver.
     */
    private Context context;

    public static synchronized PayparkingLib getInstance() {
        if (instance == null) {
            instance = new PayparkingLib();
        }
        return instance;
    }

    public static PayparkingLib UUID(String UUID) {
        getInstance().UUID = UUID;
        // getInstance above has already created the instance, so this returns a non-null value.
        return instance;
    }

    public static PayparkingLib Token(String token) {
        // A null token means logout on the host side: both the stored library token and the stored
        // payment token are dropped.
        if (token == null) {
            ControllerStorage.getInstance().removeToken();
            ControllerStorage.getInstance().removeYaMoneyToken();
        } else {
            TokenCache savedToken = ControllerStorage.getInstance().getToken();
            // A new or different token is treated as a fresh login: old tokens are cleared,
            // "parking.user.login" is reported, and the token is saved with the current time.
            // Passing the same token again changes nothing in storage and reports nothing.
            if (savedToken == null || !token.equals(savedToken.getToken())) {
                ControllerStorage.getInstance().removeToken();
                ControllerStorage.getInstance().removeYaMoneyToken();
                getInstance().reportMetricaEvent("parking.user.login");
                ControllerStorage.getInstance().setToken(new TokenCache(token, new Date()));
            }
        }
        getInstance().token = token;
        return instance;
    }

    /**
     * Either value may be null; getLat and getLng return it unchanged.
     */
    public static PayparkingLib Geolocation(Double lat, Double lng) {
        getInstance().lat = lat;
        getInstance().lng = lng;
        return instance;
    }

    /**
     * Only the first call after start or after logout has any effect; later calls with another
     * context are ignored. Everything is bound to the application context so no activity is held.
     */
    public static void init(Context context) {
        if (!getInstance().isInited) {
            getInstance().context = context.getApplicationContext();
            // These two controllers get the context as passed, while storage and the receiver use
            // the application context.
            ControllerTimeSelect.getInstance().init(context);
            ControllerNotificationSettings.getInstance().init(context);
            ControllerStorage.getInstance().setContext(context.getApplicationContext());
            getInstance().isInited = true;
            // One filter covers date, time and timezone changes, so any of the three triggers a
            // refresh.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);

            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.getApplicationContext().registerReceiver(getInstance().dateTimeChangeReceiver, intentFilter);
        }
    }

    private static void openParkingInternal() {
        // An active cached session goes straight to prolongation with an order prepared from it;
        // otherwise the user starts at car selection.
        if (ControllerSessionCache.getInstance().isSessionActive()) {
            ControllerSessionCache.getInstance().setOrder();
            NavigationHelper.getInstance().navigateProlongation();
        } else {
            NavigationHelper.getInstance().navigateCarSelect(true);
        }
    }

    private OnPaymentResultListener listenerResult;

    public static PayparkingLib ListenerResult(OnPaymentResultListener listenerResult) {
        getInstance().listenerResult = listenerResult;
        return instance;
    }

    public static boolean isInited() {
        return getInstance().isInited;
    }

    // TODO: Проверка инита
    public static void openParking(Context context) {
        // State from a previous run is reset before navigating: the balance, the finish flag, the
        // navigation context and the order data.
        ControllerYaMoneyPaymentLibraryBalance.getInstance().clearBalance();
        getInstance().isFinish = false;
        NavigationHelper.getInstance().setContext(context);
        ControllerOrder.getInstance().clearData();
        // Sessions started by phone go through the splash screen first instead of the direct
        // routing.
        if (!isCurrentSessionByPhone()) {
            openParkingInternal();
        } else {
            NavigationHelper.getInstance().navigateActivitySplash();
        }
    }

    public static void logout() {
        // The guard matters because Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered. The clearing below runs regardless.
        if (getInstance().isInited) {
            getInstance().context.unregisterReceiver(getInstance().dateTimeChangeReceiver);
            getInstance().isInited = false;
        }
        // Here only the payment token, the stored phone and the session cache are cleared; the
        // library token is cleared by Token(null).
        ControllerYaMoneyToken.getInstance().removeToken();
        ControllerStorage.getInstance().clearPhone();
        ControllerStorage.getInstance().removeSessionCache();
    }

    // TODO: Обдумать, как это должно работать
    public static void addParkingStateListener(OnParkingStateChangeListener listener) {
        ControllerParkingStateChange.getInstance().addListener(listener);
    }

    public static void removeParkingStateListener(OnParkingStateChangeListener listener) {
        ControllerParkingStateChange.getInstance().removeListener(listener);
    }


    @Nullable
    public static Date getEndParking() {
        return ControllerSessionCache.getInstance().getSessionTimeEnd();
    }

    public static void requestParkingExist(float latitude, float longitude, OnParkExistCheckListener listener) {
        ControllerParkExistCheck.getInstance().requestParkExist(latitude, longitude, listener);
    }

    public static void requestParkingExist(float latitude, float longitude,
                                           float radiusInMeters, OnParkExistCheckListener listener) {
        ControllerParkExistCheck.getInstance().requestParkExist(latitude, longitude, radiusInMeters, listener);
    }

    public static boolean isParkingExist(float latitude, float longitude) {
        return ControllerParkExistCheck.getInstance().isParkingExist(latitude, longitude);
    }

    public static boolean isCurrentSessionByPhone() {
        return ControllerSessionCache.getInstance().isSessionStartedByPhone();
    }

    public static boolean isParkingSessionActive() {
        return ControllerSessionCache.getInstance().isSessionActive();
    }

    public static void requestUserSessionList() {
        ControllerParkSessionInfo.getInstance().requestSessionInfo();
    }

    public static void requestUserSessionListCancel() {
        ControllerParkSessionInfo.getInstance().requestSessionInfoCancel();
    }

    public static void addUserSessionListListener(OnParkSessionListUpdate listener) {
        ControllerParkSessionInfo.getInstance().addListener(listener);
    }

    public static void removeUserSessionListListener(OnParkSessionListUpdate listener) {
        ControllerParkSessionInfo.getInstance().removeListener(listener);
    }

    @Nullable
    public static ArrayList<ParkSession> getSessionList() {
        return ControllerParkSessionInfo.getInstance().getSessionList();
    }

    public static boolean darkTheme() {
        return PayparkingLib.darkTheme;
    }

    public static void openSettings(Context context) {
        NavigationHelper.getInstance().setContext(context);
        NavigationHelper.getInstance().navigateSettings();
    }

    public ParkSession getParkSession() {
        return parkSession;
    }

    public void setParkSession(ParkSession parkSession) {
        // The flag records that a setter call happened, even with a null session, and nothing in
        // this class sets it back to false.
        hasParkSession = true;
        this.parkSession = parkSession;
    }

    private boolean hasParkSession;

    public boolean hasParkSession() {
        return hasParkSession;
    }

    private boolean isFinish;

    public boolean isFinish() {
        return isFinish;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public void notifyListener() {
        // Without a registered result listener the notification is dropped.
        if (listenerResult != null) {
            listenerResult.OnPaymentResult();
        }
    }

    public String getToken() {
        // Lazily restores the token from storage after a restart. The result is still null or
        // empty when nothing is stored.
        if (TextUtils.isEmpty(token)) {
            TokenCache savedToken = ControllerStorage.getInstance().getToken();
            if (savedToken != null) {
                token = savedToken.getToken();
            }
        }
        return token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setIsFinish(boolean finish) {
        this.isFinish = finish;
    }

    private MetricaWrapper metricaWrapper;

    /**
     * The setter, the remover and every reportMetricaEvent share this lock, so the wrapper cannot
     * be cleared between the null check and the call.
     */
    public synchronized void setMetricaListener(MetricaWrapper metricaWrapper) {
        this.metricaWrapper = metricaWrapper;
    }

    public synchronized void removeMetricaListener() {
        this.metricaWrapper = null;
    }

    public synchronized void reportMetricaEvent(String eventName) {
        if (metricaWrapper != null) {
            metricaWrapper.onReportEvent(eventName);
        }
    }

    public void setParkSessionChangeListener(ParkingSessionChangeListener listener) {
        this.listener = listener;
        // Null unsubscribes from session updates. A listener subscribes and immediately requests
        // the list, which starts the two-minute refresh cycle.
        if (listener == null) {
            ControllerParkSessionInfo.getInstance().removeListener(this);
        } else {
            ControllerParkSessionInfo.getInstance().addListener(this);
            ControllerParkSessionInfo.getInstance().requestSessionInfo();
        }
    }

    @Override
    public void onReceiveSessionList(@Nullable ArrayList<ParkSession> parkSessionList) {
        // Without a change listener the update is ignored and no further refresh is scheduled,
        // which ends the polling.
        if (listener != null) {
            if (parkSessionList != null && !parkSessionList.isEmpty()) {
                // Only the first session in the list is mirrored into the cache.
                ParkSession parkSession = parkSessionList.get(0);
                parkSession.getPaymentStatus();
                parkSession.getDepositStatus();
                // ACTIVE sessions refresh the cache and EXPIRED ones clear it; any other status
                // leaves the cache as it was.
                if (parkSession.getStatus() == ParkStatusEnum.ACTIVE) {
                    SessionCache sessionCache = SessionCache.newSession(
                            parkSession.getVehicle(),
                            parkSession.getParking(),
                            parkSession.getEndTimeWithTimezone().getTime(),
                            parkSession.getServerEndTime().getTime(),
                            parkSession.getReference()
                    );
                    ControllerSessionCache.getInstance().setSessionCache(sessionCache);
                } else if (parkSession.getStatus() == ParkStatusEnum.EXPIRED) {
                    ControllerStorage.getInstance().removeSessionCache();
                }
            } else {
                // A null or empty list means no session, so the cache is cleared.
                ControllerStorage.getInstance().removeSessionCache();
            }
            // The list is forwarded as received, possibly null.
            listener.onSessionStatus(parkSessionList);
            // A null token removes every pending callback, so repeated updates keep exactly one
            // refresh scheduled. For example, two lists arriving a minute apart leave a single
            // request due two minutes after the second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ControllerParkSessionInfo.getInstance().requestSessionInfo();
                }
            }, TimeUnit.MINUTES.toMillis(2));
        }
    }

    /**
     * Same locking as the plain overload, with extra string parameters passed through.
     */
    public synchronized void reportMetricaEvent(String eventName, String... params) {
        if (metricaWrapper != null) {
            metricaWrapper.onReportEvent(eventName, params);
        }
    }

    /**
     * Variant that passes a key-value map to the wrapper.
     */
    public synchronized void reportMetricaEvent(String eventName, Map<String, Object> map) {
        if (metricaWrapper != null) {
            metricaWrapper.onReportEvent(eventName, map);
        }
    }
}
