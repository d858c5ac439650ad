package com.jalvario.payparking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerCities;
import com.jalvario.payparking.controller.ControllerParkPicker;
import com.jalvario.payparking.controller.ControllerServiceStatus;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Parking choice. Loads the cities, the service status of the user's city and the parkings near
 * the user, in that order, then shows the picker. A city without service or a free day shows the
 * status; no city or no parking shows the empty result, which offers typing the number.
 */
public final class ActivityPark extends ActivityBase {

    private final CitiesListener citiesListener = new CitiesListener();
    private final StatusListener statusListener = new StatusListener();
    private final ParksListener parksListener = new ParksListener();

    public static void display(Context context) {
        start(context, new Intent(context, ActivityPark.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payparking);
        if (savedInstanceState == null) {
            ControllerCities.getInstance().addListener(citiesListener);
            ControllerCities.getInstance().updateCityList();
        }
    }

    @Override
    protected void onDestroy() {
        ControllerCities.getInstance().removeListener(citiesListener);
        ControllerServiceStatus.getInstance().removeListener(statusListener);
        ControllerParkPicker.getInstance().removeParkListUpdateListener(parksListener);
        super.onDestroy();
    }

    class CitiesListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            ControllerCities.getInstance().removeListener(this);
            // No location or a point outside every city gives no id.
            int cityId = ControllerCities.getInstance().getCityId();
            if (!state.isUpdateOK() || cityId == -1) {
                NavigationHelper.getInstance().navigateEmptyListParkResult();
            } else {
                ControllerServiceStatus.getInstance().addListener(statusListener);
                ControllerServiceStatus.getInstance().requestParkingStatus(cityId);
            }
        }
    }

    /**
     * An unknown status does not stop the choice.
     */
    class StatusListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            ControllerServiceStatus.getInstance().removeListener(this);
            ServiceStatus status = ControllerServiceStatus.getInstance().serviceStatus;
            if (state.isUpdateOK() && status != null && (!status.activeService || status.freeToday)) {
                NavigationHelper.getInstance().navigateServerStatus(status);
            } else {
                ControllerParkPicker.getInstance().addParkListUpdateListener(parksListener);
                ControllerParkPicker.getInstance().updateParkList();
            }
        }
    }

    /**
     * Left registered until onDestroy: the picker does not allow removal while it notifies.
     */
    class ParksListener implements OnResultBase {
        boolean done;

        @Override
        public void onResult(ResultStateBase state) {
            if (done) {
                return;
            }
            done = true;
            if (state.isUpdateOK() && !ControllerParkPicker.getInstance().isListParkEmpty()) {
                NavigationHelper.getInstance().navigateParkPicker();
            } else {
                NavigationHelper.getInstance().navigateEmptyListParkResult();
            }
        }
    }
}
