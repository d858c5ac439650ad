package com.jalvario.payparking.view.fragment;

import android.support.annotation.NonNull;

import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * The car list reached from settings: choosing a car edits it instead of ordering with it.
 */
public final class FragmentListCarFromSettings extends FragmentListCar {

    @Override
    public void onVehicleClick(@NonNull Vehicle vehicle) {
        NavigationHelper.getInstance().navigateEditCar(vehicle);
    }
}
