package com.jalvario.payparking.navigator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.util.concurrent.Uninterruptibles;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnParkExistCheckListener;
import com.jalvario.payparking.controller.listener.OnParkSessionListUpdate;
import com.jalvario.payparking.controller.listener.OnParkingStateChangeListener;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibrary;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.ParkStatusEnum;
import com.jalvario.payparking.model.ParkingSessionState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Entry point over PayparkingLib. Most calls block until init or initAsync has finished. The
 * current session is cached from the library's session list updates.
 */
public class ParkingManager implements ParkingSessionChangeListener {

    public interface InitCompleteListener {
        void onParkingSDKInitComplete();
    }

    @Nullable
    ParkingListener listener;
    @Nullable
    private MetricaWrapper metricaWrapper;
    /**
     * The last known answer for lastLatitude and lastLongitude. It is reset to false while a new
     * check is pending.
     */
    boolean parkExist;
    ParkingSession parkingSession;
    /**
     * Volatile so that the flag written by the init thread is seen by other threads.
     */
    volatile boolean initDone;
    /**
     * Counted down by the init thread once initDone is set; waitUntilInialized waits on it.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);
    public ParkingSessionChangeListener parkingSessionChangeListener;

    /**
     * These start at 0.0, so a first query at exactly (0, 0) sends no request and returns false.
     */
    private double lastLatitude;
    private double lastRadius;
    private double lastLongitude;
    Context context;

    /**
     * Registers a listener that refreshes the user session list on parking state changes.
     */
    public ParkingManager() {
        OnParkingStateChangeListener parkingStateChangeListener = new OnParkingStateChangeListener() {
            @Override
            public void onStateChange(ParkingSessionState parkingSessionState) {
                PayparkingLib.requestUserSessionList();
            }
        };
        PayparkingLib.addParkingStateListener(parkingStateChangeListener);
    }

    /**
     *  Sets the UUID passed to the parking library.
     */
    public void setUUID(String uuid){
        PayparkingLib.UUID(uuid);
    }

    /**
     * Set the listener.
     *
     * @param listener The listener that can receive the results of each operation.
     */
    public void setListener(@Nullable ParkingListener listener) {
        // Null is routed to removeListener, which also waits for init, cancels the list request
        // and unregisters the session list listener; a new listener registers it again.
        if (listener == null) {
            removeListener();
            return;
        }
        this.listener = listener;
        waitUntilInialized();
        PayparkingLib.addUserSessionListListener(parkSessionListener);
    }

    /**
     * Set the listener for metrica reports.
     *
     * @param metricaWrapper The listener that can receive metrica reports.
     */
    public void setMetricaListener(@Nullable MetricaWrapper metricaWrapper) {
        if (metricaWrapper == null) {
            removeMetricaListener();
            return;
        }
        this.metricaWrapper = metricaWrapper;
        PayparkingLib.getInstance().setMetricaListener(metricaWrapper);
    }

    /**
     * Remove metrica listener.
     */
    public void removeMetricaListener() {
        this.metricaWrapper = null;
        PayparkingLib.getInstance().removeMetricaListener();
    }

    /**
     * Remove listener.
     */
    public void removeListener() {
        waitUntilInialized();
        listener = null;
        PayparkingLib.requestUserSessionListCancel();
        PayparkingLib.removeUserSessionListListener(parkSessionListener);
    }

    /**
     * Blocks until initialization has completed.
     */
    void waitUntilInialized() {
        Uninterruptibles.awaitUninterruptibly(initLatch);
    }

    /**
     * Async initialization.
     *
     * @param applicationContext Any Android context derived object. It will be used to init ParkingManager.
     */
    public void init(@NonNull final Context applicationContext) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                initBlocking(applicationContext);
                // Set only after initBlocking returns, so waiting callers see the context and the
                // registered session list listener.
                initDone = true;
                initLatch.countDown();
            }
        }).start();
    }

    void initBlocking(@NonNull Context applicationContext) {
        context = applicationContext;
        // The library is initialised before the listener is added and the list requested, so the
        // first list reply reaches parkSessionListener.
        PayparkingLib.init(context);
        PayparkingLib.addUserSessionListListener(parkSessionListener);
        PayparkingLib.requestUserSessionList();
    }

    /**
     * Async initialization.
     *
     * @param applicationContext Any Android context derived object. It will be used to init ParkingManager.
     * @param listener Listener to receive initialize complete event.
     */
    public void initAsync(@NonNull final Context applicationContext,
                          @Nullable InitCompleteListener listener) {

        // Held weakly so the init thread does not keep the caller alive. If it is collected, no
        // callback is made.
        final WeakReference<InitCompleteListener> listenerWeakReference = new WeakReference<>(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                initBlocking(applicationContext);
                // As in init, the flag is set only after initBlocking completes.
                initDone = true;
                initLatch.countDown();
                if (listenerWeakReference.get() != null) {
                    // The completion callback is always delivered on the main thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the listener can be collected between the post
                            // and the run.
                            InitCompleteListener listener = listenerWeakReference.get();
                            if (listener != null) {
                                listener.onParkingSDKInitComplete();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public interface AuthorizationUrlConsumer {
        void onAuthUrl(String url);
    }

    public interface AuthorizationUrlProvider {
        void requestAuthUrl(AuthorizationUrlConsumer consumer, String amount);
    }

    /**
     * Set token for parking access.
     *
     * @param token Parking token
     */
    public void setToken(@NonNull String token) {
        waitUntilInialized();
        PayparkingLib.Token(token);
    }

    /**
     * Remove token.
     */
    public void removeToken() {
        // Unlike setToken, this does not wait for init.
        PayparkingLib.Token(null);
    }

    /**
     * Callback for requestParkingExist. It stores the answer and notifies the listener, so the
     * caller can query isParkingAvailable again.
     */
    private final OnParkExistCheckListener parkExistCheckListener = new OnParkExistCheckListener() {
        @Override
        public void onResult(boolean exist) {
            parkExist = exist;
            if (listener != null) {
                listener.onParkingAvailabilityUpdated();
            }
        }
    };

    /**
     * Check if parking available.
     *
     * @param latitude Latitude of the point.
     * @param longitude Longitude of the point.
     * @return Last known result; a new check is requested when the point changes.
     */
    public boolean isParkingAvailable(double latitude, double longitude) {
        waitUntilInialized();
        // Double.MIN_VALUE is the smallest positive double, so any change in either coordinate
        // triggers a new request. This overload leaves lastRadius unchanged.
        if (Math.abs(latitude - lastLatitude) > Double.MIN_VALUE || Math.abs(longitude - lastLongitude) > Double.MIN_VALUE ) {
            lastLatitude = latitude;
            lastLongitude = longitude;
            // Until the callback arrives, the first call for a new point returns false.
            parkExist = false;
            // Coordinates are narrowed to float for the library.
            PayparkingLib.requestParkingExist( (float)latitude, (float)longitude, parkExistCheckListener);
        }
        return parkExist;
    }

    /**
     * Check if parking available.
     *
     * @param latitude Latitude of the point.
     * @param longitude Longitude of the point.
     * @param radius Radius in which the search of parking is performed.
     * @return Last known result; a new check is requested when the area changes.
     */
    public boolean isParkingAvailable(double latitude, double longitude, double radius) {
        waitUntilInialized();
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. For example,
        // moving from radius 100 to 200 at the same point sends a new request.
        if (Double.compare(latitude, lastLatitude) != 0 || Double.compare(longitude, lastLongitude) != 0 || Double.compare(radius, lastRadius) != 0) {
            lastLatitude = latitude;
            lastLongitude = longitude;
            lastRadius = radius;
            parkExist = false;
            PayparkingLib.requestParkingExist((float)latitude, (float)longitude, (float)radius, parkExistCheckListener);
        }
        return parkExist;
    }

    /**
     * Get parking session if exists.
     * @return Current parking session parameters. Null if parking session not exist.
     */
    @Nullable
    public ParkingSession getSession() {
        // Returns the session only while its end time is still in the future. A session ending at
        // this very millisecond counts as over.
        return (parkingSession == null || (parkingSession.getEndTime().after(new Date())) == false) ? null : parkingSession;
    }

    /**
     * Set by openUi. It is cleared by the next onSessionStatus, which then opens the parking
     * screen.
     */
    private boolean openUiCommand;
    /**
     * Open Ui examine parking session.
     *
     * @param latitude User current latitude.
     * @param longitude User current longitude.
     */
    public void openUi(double latitude, double longitude) {
        waitUntilInialized();
        PayparkingLib.getInstance().setIsFinish(false);
        PayparkingLib.Geolocation(latitude, longitude);
        openUiCommand = true;
        setParkSessionChangeListener();
        if (parkingSessionChangeListener == null) {
            setParkSessionChangeListener();
        }
        PayparkingLib.getInstance().reportMetricaEvent("parking.ui.open.start");
        // Clears any name left from an earlier openUi call with a park name.
        PayparkingLib.setParkName(null);
    }

    /**
     * Open Ui examine parking session.
     *
     * @param latitude User current latitude.
     * @param longitude User current longitude.
     * @param parkName Name of parking.
     */
    public void openUi(double latitude, double longitude, String parkName) {
        waitUntilInialized();
        PayparkingLib.getInstance().setIsFinish(false);
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("parking", parkName);
        PayparkingLib.getInstance().reportMetricaEvent("parking.ui.open.start", map);
        PayparkingLib.setParkName(parkName);
        PayparkingLib.Geolocation(latitude, longitude);
        openUiCommand = true;
        setParkSessionChangeListener();
        if (parkingSessionChangeListener == null) {
            setParkSessionChangeListener();
        }
    }

    /**
     * Keeps this manager registered with the library while an openUi is pending or an external
     * listener is set; otherwise registration is cleared.
     */
    private void setParkSessionChangeListener() {
        if (openUiCommand == false && parkingSessionChangeListener == null) {
            PayparkingLib.getInstance().setParkSessionChangeListener(null);
        }
        else {
            PayparkingLib.getInstance().setParkSessionChangeListener(this);
        }
    }

    /**
     * Only the first session in the list is used. A null or empty list clears the cached session,
     * and the listener is notified in both cases.
     */
    final OnParkSessionListUpdate parkSessionListener = new OnParkSessionListUpdate() {
        @Override
        public void onReceiveSessionList(@Nullable ArrayList<ParkSession> list) {
            if(list != null && list.isEmpty() == false) {
                ParkSession s = list.get(0);
                // The processing flag is true only for PROCESSING status.
                parkingSession = new ParkingSession(s.getBeginTimeWithTimezone(),
                                                    s.getEndTimeWithTimezone(),
                                                    s.getStatus() == ParkStatusEnum.PROCESSING);
            } else {
                parkingSession = null;
            }
            if (listener != null) {
                listener.onParkingSessionChanged();
            }
        }
    };

    /**
     * Sets the provider of the authorization url for the payment library.
     *
     * @param provider Authorization url provider, or null.
     */
    public void parkingCookieAuthorizationUrl(@Nullable AuthorizationUrlProvider provider) {
        waitUntilInialized();
        ControllerYaMoneyPaymentLibrary.getInstance().setAuthUrlProvider(provider);
    }

    /**
     * Listener will be notified on session status changed
     *
     * @param listener Listener for session status changes.
     */
    public void setParkSessionChangeListener(ParkingSessionChangeListener listener) {
        waitUntilInialized();
        // Passing null still leaves this manager registered if an openUi is pending.
        parkingSessionChangeListener = listener;
        setParkSessionChangeListener();
    }

    /**
     * This and the following setters write static fields, so the values apply to every
     * ParkingManager.
     */
    public void setClientID(String id) {
        waitUntilInialized();
        ControllerYaMoneyPaymentLibrary.CLIENT_ID = id;
    }

    public void setRedirectUri(String uri) {
        waitUntilInialized();
        ControllerYaMoneyToken.FIELD_REDIRECT_URI = uri;
    }

    public void setPatternId(String id) {
        waitUntilInialized();
        ControllerYaMoneyPaymentLibrary.PATTERN_ID = id;
    }

    public void setPrivateKey(String key) {
        waitUntilInialized();
        ControllerYaMoneyPaymentLibrary.PRIVATE_KEY = key;
    }

    public void useDarkTheme(boolean useDarkTheme) {
        waitUntilInialized();
        PayparkingLib.setDarkTheme(useDarkTheme);
    }

    public @Nullable ParkSession getLastParkSession() {
        return PayparkingLib.getInstance().getParkSession();
    }

    public boolean hasParkSession() {
        return PayparkingLib.getInstance().hasParkSession();
    }

    @Override
    public void onSessionStatus(@Nullable ArrayList<ParkSession> sessionLogic){
        if (parkingSessionChangeListener != null) {
            parkingSessionChangeListener.onSessionStatus(sessionLogic);
        }
        if (openUiCommand == true) {
            openUiCommand = false;
            PayparkingLib.openParking(context);
        }
    }

    public void openSettings() {
        // Does not wait for init; context is assigned only in initBlocking.
        PayparkingLib.openSettings(context);
    }
}
