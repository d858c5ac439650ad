package com.jalvario.payparking.controller;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.City;
import com.jalvario.payparking.model.CityCache;
import com.jalvario.payparking.model.response.ResponseListCity;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller for downloading a list of cities
 * in which there is a service for payment of parking.
 */
public final class ControllerCities extends ControllerBase {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic.
     */
    private static final long UPDATE_PERIOD = 24 * 60 * 60 * 1000; // in millis = day
    /**
     * Returned by the getCityId overloads when no city contains the point.
     */
    static final int NO_VALUE = -1;
    private static ControllerCities instance;
    /**
     * Null until the cache or the server has supplied a list. Only the no-argument getCityId
     * checks for this; the other overloads need it loaded.
     */
    ArrayList<City> lCity;
    ListCityUpdateListener listenerUpdateCityList = new ListCityUpdateListener();

    private ControllerCities() {
        super();
    }

    public static synchronized ControllerCities getInstance() {
        if (instance == null) {
            instance = new ControllerCities();
        }
        return instance;
    }

    /**
     * Request for a list of cities in which there is a parking broker service.
     * Notify listeners with status.
     */
    public void updateCityList() {
        // The cache is read on a new thread so the caller is not blocked by storage access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityCache cityCache = ControllerStorage.getInstance().readCityCache();
                if (isCacheActual(cityCache)) {
                    lCity = cityCache.getCities();
                    // notify listeners
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(new ResultStateBase(true));
                        }
                    });

                } else {
                    // Only a stale, missing or empty cache triggers a network request.
                    ServicePayparking.getApi().getCityList().enqueue(listenerUpdateCityList);
                }
            }
        }).start();
    }

    /**
     * Usable only when present, younger than one day and non-empty. A cache written 25 hours ago,
     * or holding an empty list, is refetched.
     */
    boolean isCacheActual(CityCache cityCache) {
        return cityCache != null
                && System.currentTimeMillis() - cityCache.getTimestamp() < UPDATE_PERIOD
                && cityCache.getCities() != null && !cityCache.getCities().isEmpty();
    }

    /**
     * Returns a list of cities in which there is a parking broker service.
     * Use in background thread only.
     *
     * @return list of cities in which there is a parking broker service.
     */
    @Nullable
    public ArrayList<City> getCityList() {
        // Blocking call. It neither updates lCity nor writes the cache. An I/O error, a failed
        // status or a non-empty error text all give null.
        Response<ResponseListCity> response;
        try {
            response = ServicePayparking.getApi().getCityList().execute();
        } catch (IOException e) {
            return null;
        }
        if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
            return response.body().getResult();
        }

        return null;
    }

    /**
     * If one lat/lon is belong to a single city than return that city cityId.
     *
     * @param lat latitude of location
     * @param lon longitude of location
     * @return int city ID of city if a point belongs, return NO_VALUE otherwise.
     */
    public int getCityId(double lat, double lon) {
        // When areas overlap, the first matching city in list order wins.
        for (City city : lCity) {
            if (city.isContains(lat, lon)) {
                return city.getCityId();
            }
        }

        return NO_VALUE;
    }

    public int getCityId(double lat, double lon, double radius) {
        for (City city : lCity) {
            if (city.isContains(lat, lon, radius)) {
                return city.getCityId();
            }
        }

        return NO_VALUE;
    }

    /**
     * Return cityId using current location point
     *
     * @return City ID or NO_VALUE if point wan't find
     */
    public int getCityId() {
        // No location or no loaded list means no city can be determined.
        if (PayparkingLib.getInstance().getLng() == null || PayparkingLib.getInstance().getLat() == null || lCity == null) {
            return NO_VALUE;
        }

        return getCityId(PayparkingLib.getInstance().getLat(),
                PayparkingLib.getInstance().getLng());
    }

    class ListCityUpdateListener implements Callback<ResponseListCity> {

        @Override
        public void onResponse(Call<ResponseListCity> call, Response<ResponseListCity> response) {
            if (response != null && response.isSuccessful() && TextUtils.isEmpty(response.body().getError())) {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "success");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_cities", eventParameters);

                // The list and the cache are updated before listeners run, so they see the new
                // list. The cache timestamp is the time of receipt.
                lCity = response.body().getResult();
                CityCache cityCache = new CityCache(System.currentTimeMillis(), lCity);
                ControllerStorage.getInstance().writeCityCache(cityCache);
                notifyListeners(new ResultStateBase(true));
            } else {
                Map<String, Object> eventParameters = new HashMap<>();
                eventParameters.put("status", "fail");
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_cities", eventParameters);

                notifyListeners(new ResultStateBase(false));
            }
        }

        @Override
        public void onFailure(Call<ResponseListCity> call, Throwable t) {
            Map<String, Object> eventParameters = new HashMap<>();
            eventParameters.put("status", "fail");
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.load_cities", eventParameters);

            notifyListeners(new ResultStateBase(false));
        }
    }
}
