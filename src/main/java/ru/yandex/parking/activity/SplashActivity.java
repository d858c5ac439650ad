/*
 * Holds a logo intro animation on screen while the app prepares its data, then fades out and opens
 * the root screen. With a stored token, it asks ParkingManager for parking sessions, and
 * onSessionStatus clears the stored parking unless the first session is active, started and paid.
 * That path and the no-token path both request startup identifiers when the uuid or device id is
 * missing, then the config. The config result, or null on failure, goes to startApplication, which
 * waits for the animDone flag set by the intro before running the fade-out. The end of the
 * fade-out saves the config, settles the stored payment state, starts RootActivity and finishes
 * this screen.
 */
package ru.yandex.parking.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.ParkStatusEnum;
import com.jalvario.payparking.model.PaymentStatusEnum;
import com.jalvario.payparking.navigator.ParkingManager;
import com.jalvario.payparking.navigator.ParkingSessionChangeListener;
import com.yandex.android.startup.identifier.StartupClientIdentifierData;

import java.util.ArrayList;
import java.util.TreeSet;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.listener.NopRequestListener;
import ru.yandex.parking.net.request.StartupRequest;
import ru.yandex.parking.net.request.get.GetConfigRequest;
import ru.yandex.parking.proto.ConfigProtos.Config;
import ru.yandex.parking.service.PaymentService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;

public class SplashActivity extends BaseActivity implements RequestListener<Config>, ParkingSessionChangeListener {
    /**
     * Upper bound on how many shown banner ids clearOldBannerIds keeps in storage.
     */
    private static final int ADFOX_BANNER_ID_COUNT = 10;

    @Inject
    private StartupRequest mStartupRequest;

    @Inject
    private GetConfigRequest mConfigRequest;

    @InjectView(R.id.logo_image)
    private ImageView logoImage;

    @InjectView(R.id.logo_text)
    private ImageView logoText;

    /**
     * Set when the intro animation ends or is cancelled and polled by startApplication; it is
     * never reset to false.
     */
    volatile boolean animDone = false;
    ParkingManager parkingManager = new ParkingManager();

    @Override
    protected void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        setContentView(R.layout.splash_activity);
        trackSession(true);
        clearOldBannerIds();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With a token the startup requests are not sent here; onSessionStatus sends them once the
        // session report arrives.
        if (!TextUtils.isEmpty(getStorage().getToken())) {
            parkingManager.init(this);
            parkingManager.setToken(getStorage().getToken());

            ParkingSessionChangeListener listener = this;
            parkingManager.setParkSessionChangeListener( listener );
        } else {
            Storage storage = getStorage();
            String uuid = storage.getUserUuid();
            String deviceId = storage.getDeviceId();
            storage.setLocationFound(false);
            storage.setJamsEnabled(false);

            // Identifiers are fetched first when either is missing; StartupListener then requests
            // the config on success and on failure alike.
            if (Strs.isNullOrEmpty(uuid) || Strs.isNullOrEmpty(deviceId)) {
                execute(mStartupRequest, new StartupListener());
            } else {
                execute(mConfigRequest, this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intro runs on every resume; a later run sets animDone again but never clears it.
        startAnimation();
    }

    private void startAnimation() {
        ObjectAnimator textAnim = ObjectAnimator.ofFloat(logoText, View.ALPHA, 0.0f, 1.0f);
        textAnim.setDuration(250);
        // Animating alpha from 1 to 1 keeps the logo still and serves as a 500 ms pause; the text
        // then fades in over 250 ms, so animDone is set about 750 ms after start.
        final ObjectAnimator imageAnim = ObjectAnimator.ofFloat(logoImage, View.ALPHA, 1.0f, 1.0f);
        imageAnim.setDuration(500);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(textAnim).after(imageAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Setting the flag on cancel as well keeps startApplication from polling forever
                // when the intro is interrupted.
                animDone = true;
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animDone = true;
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void stopAnimation(final Config config) {
        final ObjectAnimator imageAnim = ObjectAnimator.ofFloat(logoImage, View.ALPHA, 1.0f, 0.0f);
        imageAnim.setDuration(250);
        final ObjectAnimator textAnim = ObjectAnimator.ofFloat(logoText, View.ALPHA, 1.0f, 0.0f);
        textAnim.setDuration(250);
        // Another 1-to-1 hold: the logo stays for 500 ms, then logo and text fade out together
        // over 250 ms.
        final ObjectAnimator waitAnim = ObjectAnimator.ofFloat(logoImage, View.ALPHA, 1.0f, 1.0f);
        waitAnim.setDuration(500);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(textAnim).with(imageAnim).after(waitAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The root screen opens only when the fade-out ends; a cancelled fade-out just
                // sets animDone.
                startRootActivity(config);
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animDone = true;
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void startRootActivity(Config config) {
        Storage storage = getStorage();

        // A null config, as passed after a failed request, leaves the stored config as it was.
        if (config != null) {
            storage.setConfig(config);
        }

        PaymentStateEntity paymentState = storage.getPaymentState();
        if (paymentState != null) {
            // A pending payment gets a status check started; any other non-null status is kept
            // unchanged.
            if (Statuses.isPending(paymentState.getStatus())) {
                PaymentService.startCheckStatus(this);
            } else if (paymentState.getStatus() == null) {
                // a payment state without status is dropped
                storage.setPaymentState(null);
            }

        }
        RootActivity.start(this, true);

        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        super.onNegativeButtonClicked(requestCode);
        finish();
    }

    @Override
    public void onRequestFailure(SpiceException ex) {
        // A failed config request still starts the app, only without a new config.
        startApplication(null);
    }

    @Override
    public void onRequestSuccess(final Config config) {
        startApplication(config);
    }

    public void startApplication(final Config config) {
        // Polls every 250 ms until the intro is done: a result arriving 100 ms in is retried at
        // 350, 600 and 850 ms, and the fade-out starts on the 850 ms try since the intro ends near
        // 750 ms.
        if (!animDone) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startApplication(config);
                }
            }, 250L);
        } else {
            stopAnimation(config);
        }
    }

    @Override
    public void onPaymentStatusReceived(String extId) {
    }

    private void clearOldBannerIds() {
        // The TreeSet orders ids as strings and pollFirst drops the smallest, so 12 stored ids
        // shrink to the 10 greatest; string order puts "9" after "10".
        TreeSet<String> adfoxShowedIds = new TreeSet<>(getStorage().getAdfoxShowedBannersIds());
        while (adfoxShowedIds.size() > ADFOX_BANNER_ID_COUNT) {
            adfoxShowedIds.pollFirst();
        }
        getStorage().setAdfoxShowedBannersIds(adfoxShowedIds);
    }

    @Override
    protected boolean showAlarmScreenRequired() {
        return false;
    }

    @Override
    public void onSessionStatus( @Nullable ArrayList<ParkSession> sessions ) {
        // Unregisters first so that this report alone drives the startup chain below.
        parkingManager.setParkSessionChangeListener(null);

        Storage storage = getStorage();
        boolean collectStorage = true;
        // A null or empty session list counts as no parking, so the stored parking data is
        // cleared.
        if (sessions != null && ! sessions.isEmpty()) {
            // Only the first session in the list is checked.
            ParkSession session = sessions.get( 0 );

            // keep the stored parking only for an active, started and paid session
            if(session.getStatus() == ParkStatusEnum.ACTIVE
                    && session.getBeginTimeWithTimezone() != null
                    && session.getPaymentStatus() == PaymentStatusEnum.SUCCESS)
                collectStorage = false;
        }

        if(collectStorage) {
            storage.setUserLocationWhenParkingStarted(null);
            storage.setPaymentState(null);
            storage.setChosenParkingName(null);
            storage.setParkingEntity(null);
        }

        // Same identifier and config requests as the no-token branch of onStart.
        String uuid = storage.getUserUuid();
        String deviceId = storage.getDeviceId();
        storage.setLocationFound(false);
        storage.setJamsEnabled(false);
        if (Strs.isNullOrEmpty(uuid) || Strs.isNullOrEmpty(deviceId)) {
            execute(mStartupRequest, new StartupListener());
        } else {
            execute(mConfigRequest, this);
        }
    }


    /**
     * Handles the startup identifier response and always continues with the config request.
     */
    private class StartupListener extends NopRequestListener<StartupClientIdentifierData> {
        @Override
        public void onRequestFailure(SpiceException ex) {
            super.onRequestFailure(ex);
            execute(mConfigRequest, SplashActivity.this);
        }

        @Override
        public void onRequestSuccess(StartupClientIdentifierData res) {
            if (res != null) {
                Storage storage = getStorage();
                // Each id is saved only when non-empty, so a blank value never replaces a stored
                // one.
                if (!Strs.isNullOrEmpty(res.getDeviceId())) {
                    storage.setDeviceId(res.getDeviceId());
                }
                if (!Strs.isNullOrEmpty(res.getUuid())) {
                    storage.setUserUuid(res.getUuid());
                }
            }
            execute(mConfigRequest, SplashActivity.this);
        }
    }
}
