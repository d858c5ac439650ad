package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * No parking was found near the user; the parking number can still be typed in.
 */
public final class FragmentEmptyListParkResult extends FragmentBase implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.park_not_found");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle("");

        ((ImageView) view.findViewById(R.id.ivAlert)).setImageResource(R.drawable.alert_image_warning);
        ((ImageView) view.findViewById(R.id.ivAlertIcon)).setImageResource(R.drawable.fragment_alert_warning_icon);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.no_available_parkings);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.payparking_park_number_manual);
        ((TextView) view.findViewById(R.id.tvProceed)).setText(R.string.fragment_park_select);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.getInstance().navigateParkNumberInput(true, true);
    }
}
