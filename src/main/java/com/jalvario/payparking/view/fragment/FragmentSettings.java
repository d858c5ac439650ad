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
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Library settings: the user's cars, the parking history and SMS notifications.
 */
public final class FragmentSettings extends FragmentBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static Fragment getFragment() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        SwitchCompat swSms = (SwitchCompat) view.findViewById(R.id.swSms);
        swSms.setChecked(ControllerStorage.getInstance().getNeedNotificationSMS());
        swSms.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCars) {
            NavigationHelper.getInstance().navigateToCarList();
        } else {
            NavigationHelper.getInstance().navigateToParkHistory();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ControllerStorage.getInstance().setNeedNotificationSMS(isChecked);
    }
}
