/*
 * Reports whether Google Play services are usable; when they are not and the error is one the user
 * can resolve, it shows the platform's error dialog over the activity.
 */
package ru.yandex.parking.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {
    /**
     * Request code handed to the error dialog; the activity's result callback receives it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;

    public static boolean checkGooglePlaySevices(Activity act) {
        int playResultCode;
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        playResultCode = googleAPI.isGooglePlayServicesAvailable(act);
        if (playResultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(playResultCode)) {
                googleAPI.getErrorDialog(act, playResultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
