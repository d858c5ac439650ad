/*
 * Declares the parking HTTP endpoints as a Retrofit service. Each method maps to a relative path
 * under BASE_URL and sends its request object as the body, or its arguments as path or query
 * parts. It returns a Call, and no request is made until the caller executes or enqueues it.
 * Response bodies are turned into the named response types by the converter the Retrofit instance
 * is built with.
 */
package com.jalvario.payparking.controller.util;

import android.support.annotation.Nullable;

import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.request.RequestListPark;
import com.jalvario.payparking.model.request.RequestParkCost;
import com.jalvario.payparking.model.request.RequestParkSesionStart;
import com.jalvario.payparking.model.request.RequestParkSessionStop;
import com.jalvario.payparking.model.request.RequestParkingBalance;
import com.jalvario.payparking.model.response.ResponseAddVehicle;
import com.jalvario.payparking.model.response.ResponseCheckBoundPhone;
import com.jalvario.payparking.model.response.ResponseHistoryDetail;
import com.jalvario.payparking.model.response.ResponseHistoryList;
import com.jalvario.payparking.model.response.ResponseListCity;
import com.jalvario.payparking.model.response.ResponseListPark;
import com.jalvario.payparking.model.response.ResponseListVehicle;
import com.jalvario.payparking.model.response.ResponseParkCost;
import com.jalvario.payparking.model.response.ResponseParkSessionStart;
import com.jalvario.payparking.model.response.ResponseParkSessionStop;
import com.jalvario.payparking.model.response.ResponseParkingBalance;
import com.jalvario.payparking.model.response.ResponseSessionList;
import com.jalvario.payparking.model.response.ResponseSessionReference;
import com.jalvario.payparking.model.response.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiPayparking {

    /**
     * The trailing slash matters: Retrofit resolves the relative paths below against this URL, and
     * without the slash the last segment would be replaced.
     */
    String BASE_URL = "https://money.yandex.ru/api/parking/v2/";

    @POST("list")
    Call<ResponseListPark> getParks(@Body RequestListPark requestListPark);

    @POST("add-vehicle")
    Call<ResponseAddVehicle> addCar(@Body Vehicle vehicle);

    /**
     * Void discards any response body, so the caller can judge the result only from the response
     * status.
     */
    @POST("delete-vehicle")
    Call<Void> removeCar(@Body Vehicle vehicle);

    @POST("vehicles")
    Call<ResponseListVehicle> getVehicles();

    @POST("checkBoundUserPhone")
    Call<ResponseCheckBoundPhone> checkBoundUserPhone();

    @POST("city/list")
    Call<ResponseListCity> getCityList();

    /**
     * The city id is substituted into the path, so 5 requests serviceStatus/5.
     */
    @GET("serviceStatus/{cityId}")
    Call<ResponseStatus> getServiceStatus(@Path("cityId") int cityId);

    @POST("session/info")
    Call<ResponseSessionList> getSessionListInfo();

    @POST("session/start")
    Call<ResponseParkSessionStart> startParkSession(@Body RequestParkSesionStart requestParkSesionStart);

    /**
     * Prolongation reuses the request and response types of session start.
     */
    @POST("session/prolongation")
    Call<ResponseParkSessionStart> prolongationParkSession(@Body RequestParkSesionStart requestParkSesionStart);

    @POST("session/stop")
    Call<ResponseParkSessionStop> stopParkSession(@Body RequestParkSessionStop requestParkSessionStop);

    @POST("cost")
    Call<ResponseParkCost> getParkCost(@Body RequestParkCost requestParkCost);

    /**
     * Retrofit leaves a null query value out, so passing null sends history/list with no
     * parameter.
     */
    @GET("history/list")
    Call<ResponseHistoryList> getHistoryList(@Query("before") @Nullable String before);

    @GET("history")
    Call<ResponseHistoryDetail> getHistoryDetail(@Query("reference") String reference);

    @POST("balance")
    Call<ResponseParkingBalance> getParkingBalance(@Body RequestParkingBalance requestParkingBalance);

    /**
     * The reference is URL-encoded into the path segment, so reserved characters in it cannot
     * change the path.
     */
    @GET("session/info/{sessionReference}")
    Call<ResponseSessionReference> getSessionReferenceInfo(@Path("sessionReference") String sessionReference);
}
