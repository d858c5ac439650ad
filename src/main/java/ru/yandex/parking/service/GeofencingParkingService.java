/*
 * Watches for the user leaving an 800-metre circle around a given point, using Google Play
 * services geofencing. A start intent stores the point and connects a fresh GoogleApiClient;
 * onConnected then registers a single geofence whose transitions return to this same service
 * through a PendingIntent. On an exit it may show the leave-parking notification, then removes the
 * geofence and stops. disconnect, also called from onDestroy, unregisters the geofence while the
 * client is connected.
 */
package ru.yandex.parking.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.LatLng;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Notifications;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class GeofencingParkingService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GeofencingParkingService.class.getSimpleName();
    private static final String CONNECT_TO_PLAY_SERVICES_ACTION = "CONNECT_TO_PLAY_SERVICES_ACTION";
    private static final String ON_TRANSITION_ACTION = "ON_TRANSITION_ACTION";
    private static final String COORDINATES_EXTRA = "COORDINATES_EXTRA";

    /**
     * Radius in metres, as the Geofence circular region expects.
     */
    private static final float RADIUS = 800f;

    @Inject
    private Storage mStorage;

    private LatLng mCoordinates;
    private GoogleApiClient mApiClient;

    /**
     * Converts a map GeoPoint into the parcelable LatLng; a null point starts nothing.
     */
    public static void start(Context context, GeoPoint currentCoordinates) {
        if (currentCoordinates != null) {
            start(context, new LatLng(currentCoordinates.getLat(), currentCoordinates.getLon()));
        }
    }

    public static void start(Context context, LatLng currentCoordinates) {
        if (currentCoordinates != null) {
            Logs.log(TAG, "start " + currentCoordinates.latitude + " " + currentCoordinates.longitude);
            Intent intent = new Intent(context, GeofencingParkingService.class);
            intent.setAction(CONNECT_TO_PLAY_SERVICES_ACTION);
            intent.putExtra(COORDINATES_EXTRA, currentCoordinates);
            context.startService(intent);
        }
    }

    /**
     * Stopping runs onDestroy, whose disconnect removes the geofence.
     */
    public static void stop(Context context) {
        Logs.log(TAG, "stop");
        Intent intent = new Intent(context, GeofencingParkingService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must precede onStartCommand, which reads mStorage.
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);
        Logs.log(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Logs.log(TAG, "onStartCommand " + action);
        // Each start replaces the previous client, disconnecting it before connecting one for the
        // new point.
        if (CONNECT_TO_PLAY_SERVICES_ACTION.equals(action)) {
            if (mApiClient != null) {
                mApiClient.disconnect();
            }

            mCoordinates = intent.getParcelableExtra(COORDINATES_EXTRA);
            mApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mApiClient.connect();
        } else if (ON_TRANSITION_ACTION.equals(action)) {
            final GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
            // Errors are only logged and the service keeps running.
            if (geofenceEvent.hasError()) {
                int errorCode = geofenceEvent.getErrorCode();
                Logs.log(TAG, "Location Services error: " + errorCode);
            } else {
                Logs.log(TAG, "transition = " + geofenceEvent.getGeofenceTransition());
                if (geofenceEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // The notification needs the end-parking-on-leave setting and a started
                    // payment timer.
                    if (mStorage.isEndParkingWhenLeave() &&
                            mStorage.getPaymentState() != null &&
                            mStorage.getPaymentState().getTimer() != null &&
                            mStorage.getPaymentState().getTimer().isStarted()) {
                        Notifications.showLeaveFromParking(this);
                    }
                    // A connected client can remove the geofence straight away.
                    if (mApiClient != null && mApiClient.isConnected()) {
                        disconnect();
                        stopSelf();
                    } else {
                        // With no point left, onConnected stops the service and the geofence is
                        // removed in disconnect.
                        mCoordinates = null;
                        if (mApiClient == null) {
                            mApiClient = new GoogleApiClient.Builder(this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(this)
                                    .addOnConnectionFailedListener(this)
                                    .build();
                        }
                        // Skipping connect while a connection is pending avoids a second attempt;
                        // onConnected will then find no point and stop.
                        if (!mApiClient.isConnecting()) {
                            mApiClient.connect();
                        }
                    }
                }
            }
        }

        // The system will not recreate the service after a kill unless a new intent arrives, such
        // as a transition delivered by the pending intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logs.log(TAG, "onConnected");
        // With no point stored there is nothing to watch, so the service stops.
        final Geofence geofence = generateGeofence();
        if (geofence != null) {
            final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .addGeofence(geofence)
                    .build();
            LocationServices.GeofencingApi.addGeofences(mApiClient, geofencingRequest, getGeofenceTransitionPendingIntent());
            Logs.log(TAG, "addGeofences");
        } else {
            stopSelf();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logs.log(TAG, "Connection to Google "
                + "Play services failed with error code "
                + connectionResult.getErrorCode());
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Logs.log(TAG, "onDestroy");
        super.onDestroy();
        disconnect();
    }

    /**
     * The same action, request code 0 and FLAG_UPDATE_CURRENT give a matching PendingIntent each
     * time, so removeGeofences matches the one passed to addGeofences.
     */
    private PendingIntent getGeofenceTransitionPendingIntent() {
        final Intent intent = new Intent(this, GeofencingParkingService.class);
        intent.setAction(ON_TRANSITION_ACTION);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fixed request id "1", so there is only ever one geofence. It reports both enter and exit,
     * but onStartCommand acts only on exit, and it never expires on its own.
     */
    private Geofence generateGeofence() {
        return mCoordinates == null ? null : new Geofence.Builder()
                .setRequestId("1")
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(mCoordinates.latitude, mCoordinates.longitude, RADIUS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    /**
     * Geofence removal is attempted only on a connected client, since GeofencingApi calls need
     * one.
     */
    private void disconnect() {
        Logs.log(TAG, "disconnect");
        if (mApiClient != null) {
            if (mApiClient.isConnected()) {
                LocationServices.GeofencingApi.removeGeofences(mApiClient, getGeofenceTransitionPendingIntent());
            }
            mApiClient.disconnect();
        }
    }

}
