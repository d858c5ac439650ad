package ru.yandex.parking.net;

import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.IOException;
import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.ResourceAccessException;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Strs;

/**
 * Tells the user why a request failed.
 */
public final class ResponseHelper {

    /** Error dialog of a failed request. */
    public static final int DIALOG_CODE_REQUEST_ERROR = 4369;
    /** Its positive button repeats the activity's last request. */
    public static final int DIALOG_CODE_RETRY = 4386;

    private ResponseHelper() {
    }

    public static void handleSpiceException(SpiceException ex, BaseActivity activity) {
        handleSpiceException(ex, activity, DIALOG_CODE_REQUEST_ERROR, true);
    }

    /**
     * A 401 asks to sign in again. Otherwise the text is the string resource named by the server's
     * message or error code (e.g. "phone_numexists"), or the message of an exception without a
     * cause. A lost connection or a server error (5xx) offers to repeat the last request when
     * canRetry is set; anything else is shown under dialogCode. Cancelled requests show nothing.
     */
    public static void handleSpiceException(SpiceException ex, BaseActivity activity, int dialogCode, boolean canRetry) {
        if (ex == null || ex instanceof RequestCancelledException || activity == null || activity.isFinishing()) {
            return;
        }
        Logs.ex(ex);
        Throwable cause = ex.getCause();
        String text = null;
        boolean retriable = false;
        if (cause instanceof HttpNetworkException) {
            HttpNetworkException netEx = (HttpNetworkException) cause;
            if (HttpStatus.UNAUTHORIZED == netEx.getStatus()) {
                showDialog(activity, BaseActivity.DIALOG_CODE_UNAUTHORIZED, activity.getString(R.string.invalid_token),
                        R.string.enter, R.string.cancel);
                return;
            }
            String name = netEx.getHttpMessage();
            if (name == null && netEx.getError() != null) {
                name = netEx.getError().getCode().name().toLowerCase(Locale.US);
            }
            text = resourceText(activity, name);
            if (text == null && HttpStatus.Series.SERVER_ERROR == netEx.getStatus().series()) {
                text = activity.getString(R.string.error_try_later);
                retriable = true;
            }
        } else if (ex instanceof NoNetworkException || cause instanceof ResourceAccessException
                || cause instanceof IOException) {
            text = activity.getString(R.string.no_network_error);
            retriable = true;
        } else if (cause == null) {
            text = ex.getMessage();
        }
        if (Strs.isNullOrEmpty(text)) {
            text = activity.getString(R.string.unknown_error);
        }

        if (retriable && canRetry) {
            showDialog(activity, DIALOG_CODE_RETRY, text, R.string.retry, R.string.abort);
        } else {
            activity.showStandardError(text, dialogCode);
        }
    }

    /**
     * Whether the server refused a phone number because it is linked already.
     */
    public static boolean isPhoneNumberExists(SpiceException ex) {
        Throwable cause = ex.getCause();
        if (cause instanceof HttpNetworkException) {
            HttpNetworkException.ServerError error = ((HttpNetworkException) cause).getError();
            return error != null && HttpNetworkException.ServerError.Code.PHONE_NUMEXISTS == error.getCode();
        }
        return false;
    }

    /** The string resource of that name, or null. */
    private static String resourceText(BaseActivity activity, String name) {
        if (name == null || !name.matches("[a-z0-9_]+")) {
            return null;
        }
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : null;
    }

    private static void showDialog(BaseActivity activity, int code, String text, int positive, int negative) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, fm);
        builder.setRequestCode(code);
        builder.setMessage(text);
        builder.setPositiveButtonText(positive);
        builder.setNegativeButtonText(negative);
        builder.show();
    }
}
