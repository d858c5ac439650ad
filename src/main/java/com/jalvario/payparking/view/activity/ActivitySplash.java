/*
 * Shows the splash layout and, each time the activity comes to the foreground, asks the mobile
 * payment state controller for the state of the last phone payment. The nested listener turns that
 * state into the first navigation. AWAITING with a recent phone session, or OK, resumes the order
 * on the prolongation screen. CANCELLED, or AWAITING without a recent phone session, clears the
 * session cache and opens car selection. ERROR opens the alert screen. The request is cancelled in
 * onPause, so one is started only while the activity is resumed.
 */
package com.jalvario.payparking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerSessionCache;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryMobilePaymentState;
import com.jalvario.payparking.view.NavigationHelper;

public final class ActivitySplash extends ActivityBase {


    public static void display(Context context) {

        Intent intent = new Intent(context, ActivitySplash.class);
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (context == context.getApplicationContext()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private PhonePaymentStateListener listener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Gives NavigationHelper the id of this layout's content view before onResume can trigger
        // any navigation.
        NavigationHelper.getInstance().setContentId(R.id.contentView);
        listener = new PhonePaymentStateListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControllerYaMoneyPaymentLibraryMobilePaymentState.getInstance().requestPaymentState(listener);


    }

    @Override
    protected void onPause() {
        super.onPause();

        ControllerYaMoneyPaymentLibraryMobilePaymentState.getInstance().cancelRequest();
    }



    /**
     * Static, so it holds no implicit reference to the activity; state must not be null because
     * equals is called on it, and a state other than the four checked leads to no navigation.
     */
    static class PhonePaymentStateListener implements com.jalvario.payparking.controller.listener.OnMobilePaymentStateCheckListener {


        @Override
        public void onResult(com.jalvario.payparking.model.MobilePaymentState state) {

            if (state.equals(com.jalvario.payparking.model.MobilePaymentState.AWAITING)) {
                if (ControllerSessionCache.getInstance().isSessionStartedRecentlyByPhone()) {
                    ControllerSessionCache.getInstance().setOrder();
                    NavigationHelper.getInstance().navigateProlongation();
                }
                else {
                    ControllerSessionCache.getInstance().cancelSessionCache();
                    NavigationHelper.getInstance().navigateCarSelect(true);
                }
            }
            else if (state.equals(com.jalvario.payparking.model.MobilePaymentState.CANCELLED)) {
                ControllerSessionCache.getInstance().cancelSessionCache();
                NavigationHelper.getInstance().navigateCarSelect(true);
            }
            else if (state.equals(com.jalvario.payparking.model.MobilePaymentState.ERROR)) {

                NavigationHelper.getInstance().navigateAlertScreen(com.jalvario.payparking.view.AlertScreenState.ERROR, "", "");
            }
            else if (state.equals(com.jalvario.payparking.model.MobilePaymentState.OK)) {

                ControllerSessionCache.getInstance().setOrder();
                NavigationHelper.getInstance().navigateProlongation();
            }
        }
    }
}
