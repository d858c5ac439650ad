package com.jalvario.payparking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Car choice for the order, or the settings screen when opened for settings. On the first list
 * load it opens the add-car screen when there is no car, and in plain car choice goes straight on
 * to the parkings with the default car.
 */
public final class ActivityCar extends ActivityBase {

    private static final String EXTRA_ADDED_TO_BACK_STACK = "added_to_back_stack";
    private static final String EXTRA_SETTINGS = "settings";
    private static final String EXTRA_ALL_CARS = "all_cars";

    private final FirstLoadListener listener = new FirstLoadListener();

    /**
     * @param isAddedToBackStack false when opened from the parking screens, which it returns to
     * @param isSettings         shows the settings screen instead of the car list
     * @param isAllCars          always lets the user choose, even when a default car exists
     */
    public static void display(Context context, boolean isAddedToBackStack, boolean isSettings, boolean isAllCars) {
        Intent intent = new Intent(context, ActivityCar.class)
                .putExtra(EXTRA_ADDED_TO_BACK_STACK, isAddedToBackStack)
                .putExtra(EXTRA_SETTINGS, isSettings)
                .putExtra(EXTRA_ALL_CARS, isAllCars);
        start(context, intent);
    }

    public boolean isAddedToBackStack() {
        return getIntent().getBooleanExtra(EXTRA_ADDED_TO_BACK_STACK, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payparking);
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_SETTINGS, false)) {
                NavigationHelper.getInstance().navigateToSettings();
            } else {
                // The list screen loads the cars; this listener only routes on the first result.
                ControllerCarList.getInstance().addListCarUpdateListener(listener);
                NavigationHelper.getInstance().navigateCarList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ControllerCarList.getInstance().removeListCarUpdateListener(listener);
        super.onDestroy();
    }

    /**
     * Acts once; it stays registered until onDestroy, because the controller does not allow
     * removal while it notifies.
     */
    class FirstLoadListener implements OnResultBase {
        boolean done;

        @Override
        public void onResult(ResultStateBase state) {
            if (done || !state.isUpdateOK()) {
                return;
            }
            done = true;
            ControllerCarList cars = ControllerCarList.getInstance();
            if (cars.getItemCount() == 0) {
                NavigationHelper.getInstance().navigateAddCar(false, false);
            } else if (!getIntent().getBooleanExtra(EXTRA_ALL_CARS, false)
                    && ControllerStorage.getInstance().getDefaultAuto() != null) {
                // The list puts the default car first.
                ControllerOrder.getInstance().setCar(cars.getCar(0));
                NavigationHelper.getInstance().navigateParkSelect();
            }
        }
    }
}
