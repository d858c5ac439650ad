/*
 * Warning screen for a search that found no parking nearby. onCreate reports the screen metric,
 * showAlert fills the shared alert layout with warning images and manual-entry texts, and the
 * proceed button opens the parking number input.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * No parking was found near the user; the parking number can still be typed in.
 */
public final class FragmentEmptyListParkResult extends FragmentAlertLayoutBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported on each onCreate, including when the fragment is recreated from saved state.
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.park_not_found");
    }

    @Override
    void showAlert(View view) {
        ((ImageView) view.findViewById(R.id.ivAlert)).setImageResource(R.drawable.alert_image_warning);
        ((ImageView) view.findViewById(R.id.ivAlertIcon)).setImageResource(R.drawable.fragment_alert_warning_icon);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.no_available_parkings);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.payparking_park_number_manual);
        ((TextView) view.findViewById(R.id.tvProceed)).setText(R.string.fragment_park_select);
    }

    @Override
    public void onClick(View v) {
        // Any click handled here, whatever view was tapped, leads to the number input.
        NavigationHelper.getInstance().navigateParkNumberInput(true, true);
    }
}
