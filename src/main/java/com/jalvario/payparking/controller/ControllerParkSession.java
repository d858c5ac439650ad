/*
 * Starts a new parking session or prolongs the active one, based on the session cache, and reports
 * the result to listeners inherited from the long-operation base class. Each startSession cancels
 * the previous background task and runs a new AsyncTask. That task cancels any Retrofit call still
 * in flight and sends a blocking request off the main thread. It then posts success or failure on
 * the main thread and logs a metric named for the kind of request.
 */
package com.jalvario.payparking.controller;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.model.request.RequestParkSesionStart;
import com.jalvario.payparking.model.response.ResponseParkSessionStart;
import com.jalvario.payparking.model.util.ResultStateBase;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public final class ControllerParkSession extends ControllerBaseLongOperation {

    private static final String FORMAT_HHMM = "HH:mm";

    private static ControllerParkSession instance;


    /**
     * The AsyncTask started last; kept so the next startSession can cancel it.
     */
    private AsyncCall call;

    /**
     * Written in the background by getRequest and read in onPostExecute to choose the metric name,
     * so it always matches the request that was sent.
     */
    boolean prolongation;
    /**
     * The Retrofit call currently in flight, shared across tasks so a newer task can cancel an
     * older one.
     */
    Call<ResponseParkSessionStart> request;

    private ControllerParkSession() {
    }

    public static synchronized ControllerParkSession getInstance() {
        if (instance == null) {
            instance = new ControllerParkSession();
        }
        return instance;
    }

    public void startSession() {
        // A cancelled AsyncTask does not get onPostExecute, so only the newest task notifies
        // listeners with a result.
        if(call != null){
            call.cancel(true);
        }
        call = new AsyncCall();
        call.execute();
        // Called right after the task starts, before any result, so listeners learn an operation
        // is under way.
        notifyListenersLongOperation();

    }
    public String getTimeFormattedHHMM(Date date) {
        // Uses the device locale and time zone, e.g. a Date at a quarter past two in the afternoon
        // gives "14:15".
        DateFormat df = new SimpleDateFormat(FORMAT_HHMM, Locale.getDefault());
        return df.format(date);
    }


    class AsyncCall extends AsyncTask<Void, Void, Response<ResponseParkSessionStart>> {


        // Prolongs the session if one is active, otherwise starts a new one
        private Call<ResponseParkSessionStart> getRequest() {
            cancelRequest();
            RequestParkSesionStart requestParkSesionStart = ControllerOrder.getInstance().getRequest();
            Call<ResponseParkSessionStart> tmpRequest;
            // Whether the session cache shows an active session decides the endpoint, and both
            // endpoints take the same order request.
            if (ControllerSessionCache.getInstance().isSessionActive()) {
                prolongation = true;
                tmpRequest = ServicePayparking.getApi().prolongationParkSession(requestParkSesionStart);
            } else {
                prolongation = false;
                tmpRequest = ServicePayparking.getApi().startParkSession(requestParkSesionStart);
            }
            return tmpRequest;
        }

        private void cancelRequest() {
            if (request != null) {
                request.cancel();
            }

        }

        /**
         * Success needs a 2xx status, a body, an empty error string, and a result holding a
         * session.
         */
        private boolean isResponseOK(Response<ResponseParkSessionStart> response) {
            return response != null && response.isSuccessful() && response.body() != null &&
                    TextUtils.isEmpty(response.body().getError()) && response.body().getResult() != null && response.body().getResult().getSession() != null;
        }

        private boolean updateSession(Response<ResponseParkSessionStart> response) {
            HashMap<String, Object> metricaParams = new HashMap<>();
            metricaParams.put("status", isResponseOK(response) ? "success" : "fail");
            if (prolongation) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.session_prolongation", metricaParams);
            } else {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.session_start", metricaParams);

            }

            return isResponseOK(response);
        }

        @Override
        protected Response<ResponseParkSessionStart> doInBackground(Void... voids) {
            cancelRequest();
            request = getRequest();
            try {
                // On an IOException the task returns null, which isResponseOK treats as failure.
                return request.execute();
            } catch (IOException ignored) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response<ResponseParkSessionStart> response) {
            super.onPostExecute(response);

            // Runs on the main thread. updateSession logs the metric and returns the same check,
            // so listeners get true only for a full session response.
            notifyListeners(new ResultStateBase(updateSession(response)));
        }
    }
}
