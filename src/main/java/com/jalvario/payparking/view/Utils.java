package com.jalvario.payparking.view;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar;
import com.jalvario.payparking.R;

import java.util.TimeZone;

/**
 * Helpers shared by the payparking screens.
 */
public final class Utils {

    /**
     * Parking times are shown in Moscow time whatever the device zone is.
     */
    public static final TimeZone MOSCOW_TIME_ZONE = TimeZone.getTimeZone("Europe/Moscow");

    private Utils() {
    }

    /**
     * The theme whose attributes (icons, colours) the screens and adapters resolve.
     */
    @StyleRes
    public static int getCurrentTheme() {
        return R.style.AppTheme;
    }

    /**
     * Without a context nothing can be checked, so the device counts as online.
     */
    public static boolean isInternetConnected(@Nullable Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the offline dialog; Retry runs the action. The context must be an activity.
     */
    public static void showNoInternetError(@Nullable Context context, final Action action) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_network_error)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.doOnRetry();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Short error message in the library's error colour, shown over the given view.
     */
    public static void showErrorSnackbar(View view, @StringRes int message) {
        TSnackbar snackbar = TSnackbar.make(view, message, TSnackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.payLibrarySnackbar_error));
        snackbar.show();
    }

    /**
     * What to do again when the user asks to retry.
     */
    public interface Action {
        void doOnRetry();
    }
}
