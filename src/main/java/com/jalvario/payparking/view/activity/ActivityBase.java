package com.jalvario.payparking.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerAlertScreen;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnAlertStateChangeListener;
import com.jalvario.payparking.model.AlertStateResult;
import com.jalvario.payparking.view.BackPressControll;
import com.jalvario.payparking.view.BackPressListener;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the payparking activities. Each one hosts its screens in R.id.contentView and, while in
 * front, is the target of NavigationHelper. Once the flow is finished, every library activity that
 * comes back to front closes too.
 */
public abstract class ActivityBase extends AppCompatActivity implements BackPressControll, OnAlertStateChangeListener {

    @Nullable
    private BackPressListener backPressListener;
    /**
     * Set while an alert screen is shown: Back then closes the flow instead of returning to the
     * screen the alert reports on.
     */
    private boolean errorState;

    /**
     * Starts an activity from any context; the application context needs a new task.
     */
    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the library's default font set up by PayparkingLib.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(Utils.getCurrentTheme());
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A newly opened screen starts a flow again, whichever entry point opened it.
            PayparkingLib.getInstance().setIsFinish(false);
        }
        bindNavigation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PayparkingLib.getInstance().isFinish()) {
            finish();
            return;
        }
        bindNavigation();
        ControllerAlertScreen.getInstance().addAlertStateListener(this);
    }

    @Override
    protected void onPause() {
        ControllerAlertScreen.getInstance().removeAlertStateListener(this);
        super.onPause();
    }

    private void bindNavigation() {
        NavigationHelper.getInstance().setFragmentManager(getSupportFragmentManager());
        NavigationHelper.getInstance().setContentId(R.id.contentView);
        NavigationHelper.getInstance().setContext(this);
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    @Override
    public void setBackPressListener(@Nullable BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An activity left without a screen after the pop closes itself.
     */
    @Override
    public void onBackPressed() {
        if (backPressListener != null && backPressListener.processBackPress()) {
            return;
        }
        if (errorState) {
            errorState = false;
            NavigationHelper.getInstance().finish();
            return;
        }
        super.onBackPressed();
        // A popped screen may still be found while its exit animation runs, marked as removing.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.contentView);
        if (!isFinishing() && (screen == null || screen.isRemoving())) {
            finish();
        }
    }

    /**
     * The alert's button: after an error the user goes back to retry, otherwise the flow ends.
     */
    @Override
    public void onResult(AlertStateResult result) {
        if (result == AlertStateResult.ACTION) {
            onBackPressed();
        } else {
            NavigationHelper.getInstance().finish();
        }
    }
}
