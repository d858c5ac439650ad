package com.jalvario.payparking.controller;

import com.jalvario.payparking.controller.listener.OnParkExistCheckListener;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.City;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.util.ArrayList;

/**
 * Controller for request an information
 * whether there is a possibility to pay for a parking
 * in the area which includes the position (lat, lon).
 * or in an area close to the position at a distance not exceeding radius.
 */
public final class ControllerParkExistCheck {
    private static ControllerParkExistCheck instance;
    /**
     * These fields hold only the latest request, so a new call replaces the listener, the point
     * and the radius.
     */
    OnParkExistCheckListener listener;
    float lat;
    float lng;
    float radius;
    CityListUpdateListener listenerCityListUpdate;

    public static synchronized ControllerParkExistCheck getInstance() {
        if (instance == null) {
            instance = new ControllerParkExistCheck();
        }
        return instance;
    }

    /**
     * @param lat      lat for check
     * @param lon      lon for check
     * @param listener check listener for receive check result.
     */
    public void requestParkExist(float lat, float lon, OnParkExistCheckListener listener) {
        this.listener = listener;
        this.lat = lat;
        this.lng = lon;
        // A radius of 0 selects the point-only city lookup in the callback.
        this.radius = 0;

        // A new listener is registered on each request and removes itself on its first result.
        listenerCityListUpdate = new CityListUpdateListener();
        ControllerCities.getInstance().addListener(listenerCityListUpdate);
        ControllerCities.getInstance().updateCityList();
    }

    public void requestParkExist(float lat, float lon, float radius, OnParkExistCheckListener listener) {
        this.listener = listener;
        this.lat = lat;
        this.lng = lon;
        this.radius = radius;

        listenerCityListUpdate = new CityListUpdateListener();
        ControllerCities.getInstance().addListener(listenerCityListUpdate);
        ControllerCities.getInstance().updateCityList();
    }

    /**
     * Return park exist status for location point.
     * <p/>
     * <br>
     * Use only in background thread:<br>
     * Using from UI thread lead to blocking UI.<br>
     * Using from background thread lead to blocking thread.<br>
     * Exception is possible: NetworkOnMainThreadException
     *
     * @param lat latitude of point
     * @param lon longitude of point
     * @return status of parking exist: true or false
     */
    public boolean isParkingExist(float lat, float lon) {
        // Blocking network calls; on the main thread Android throws NetworkOnMainThreadException.
        ArrayList<City> lCity = ControllerCities.getInstance().getCityList();
        if (lCity != null) {
            int cityId = ControllerCities.getInstance().getCityId(lat, lon);
            if (cityId != ControllerCities.NO_VALUE) {
                ArrayList<Park> lPark = ControllerParkPicker.getInstance().getParkList(cityId, lat, lon);
                if ((lPark != null) && (lPark.size() > 0)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isParkingExist(float lat, float lon, float radius) {
        ArrayList<City> lCity = ControllerCities.getInstance().getCityList();
        if (lCity != null) {
            int cityId = ControllerCities.getInstance().getCityId(lat, lon, radius);
            if (cityId != ControllerCities.NO_VALUE) {
                // The radius only widens the city match; parks are looked up at the exact point.
                ArrayList<Park> lPark = ControllerParkPicker.getInstance().getParkList(cityId, lat, lon);
                if ((lPark != null) && (lPark.size() > 0)) {
                    return true;
                }
            }
        }

        return false;
    }

    class CityListUpdateListener implements OnResultBase {

        @Override
        public void onResult(ResultStateBase state) {
            // Removes this listener, the one registered by the request it belongs to.
            ControllerCities.getInstance().removeListener(this);

            if (!state.isUpdateOK()) {
                // notify listener and exit
                listener.onResult(false);
            } else {
                int cityId;
                // Exactly 0 uses the point lookup; any other value, including a negative one, uses
                // the radius lookup.
                if (radius == 0) {
                    cityId = ControllerCities.getInstance().getCityId(lat, lng);
                } else {
                    cityId = ControllerCities.getInstance().getCityId(lat, lng, radius);
                }

                // notify listener
                listener.onResult((cityId != ControllerCities.NO_VALUE));
            }
        }
    }
}
