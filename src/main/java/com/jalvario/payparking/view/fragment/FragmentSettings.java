/*
 * Shows the settings screen, whose two text rows open the car list and the parking history. The
 * SMS switch first shows the value kept on the device, then asks DataSync for the synced settings.
 * The answers arrive as sticky EventBus events, handled on the main thread while the fragment is
 * registered between onResume and onPause. A switch change is written to device storage and saved
 * to the user settings database along with the settings object as last read. A failed read creates
 * that database, and failed saves show an error snackbar.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.datasync.Constants;
import com.jalvario.payparking.controller.datasync.DataSyncApi;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseInfoEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataChangesSavedEvent;
import com.jalvario.payparking.controller.datasync.models.SubscribeSettings;
import com.jalvario.payparking.controller.datasync.models.set.DataBaseChanges;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Library settings: the user's cars, the parking history and SMS notifications. The SMS choice is
 * kept on the device and synced with the user's settings database, which is created when missing.
 */
public final class FragmentSettings extends FragmentBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bound in onViewCreated and updated by onEvent(OnDataBaseEvent).
     */
    SwitchCompat swSms;
    /**
     * The synced settings; a change is saved with the others as they were read.
     */
    SubscribeSettings settings = new SubscribeSettings();

    public static Fragment getFragment() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported once per fragment creation.
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        view.findViewById(R.id.tvCars).setOnClickListener(this);
        view.findViewById(R.id.tvHistory).setOnClickListener(this);
        swSms = (SwitchCompat) view.findViewById(R.id.swSms);
        // The listener is attached after the initial value is set, so showing the stored choice
        // does not count as a change.
        swSms.setChecked(ControllerStorage.getInstance().getNeedNotificationSMS());
        swSms.setOnCheckedChangeListener(this);
        // The answer is handled in onEvent(OnDataBaseEvent); because the handlers are sticky
        // subscribers, an answer posted as sticky before registration in onResume is still
        // delivered.
        DataSyncApi.getInstance().getSettings(PayparkingLib.getInstance().getToken());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.settings);
        // Registration happens only while resumed; sticky events posted meanwhile are delivered at
        // this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Any other click is tvHistory, the only other view given this listener.
        if (v.getId() == R.id.tvCars) {
            NavigationHelper.getInstance().navigateToCarList();
        } else {
            NavigationHelper.getInstance().navigateToParkHistory();
        }
    }

    /**
     * Also called when synced settings are shown; then the choice is already kept.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Compared with the stored value rather than the switch's earlier state, so a save happens
        // only on a real difference: with false stored, checking the switch stores true and sends
        // a save, and setting it back to false stores and saves again.
        if (isChecked != ControllerStorage.getInstance().getNeedNotificationSMS()) {
            ControllerStorage.getInstance().setNeedNotificationSMS(isChecked);
            settings.setSubscriptionSms(isChecked);
            // The whole settings object, with the other fields as last read, is sent as the
            // change.
            DataSyncApi.getInstance().saveChanged(PayparkingLib.getInstance().getToken(),
                    Constants.DATABASE_NAME_USER_SETTINGS, DataBaseChanges.set(settings));
        }
    }

    /**
     * Without a settings record the device's choice stays; without a database one is created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OnDataBaseEvent event) {
        // Removed so the same sticky event is not delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (!event.success) {
            // A failed read is answered by creating the database; the settings object keeps its
            // defaults.
            DataSyncApi.getInstance().createDataBase(PayparkingLib.getInstance().getToken(), Constants.DATABASE_NAME_USER_SETTINGS);
        } else if (event.settings != null) {
            // Kept so later saves carry the synced fields; setting the switch next calls
            // onCheckedChanged, which finds storage already equal and saves nothing.
            settings = event.settings;
            ControllerStorage.getInstance().setNeedNotificationSMS(settings.isSubscriptionSms());
            swSms.setChecked(settings.isSubscriptionSms());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OnDataBaseInfoEvent event) {
        // Removed so the same sticky event is not delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (!event.success) {
            Utils.showErrorSnackbar(getView(), R.string.error_try_later);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OnDataChangesSavedEvent event) {
        // Removed so the same sticky event is not delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (!event.success) {
            Utils.showErrorSnackbar(getView(), R.string.error_try_later);
        }
    }
}
