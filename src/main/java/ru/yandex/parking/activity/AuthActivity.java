/*
 * Hosts sign-in: start opens it for a result with an auth type and a payment type, and onStart,
 * when storage has no token, records the payment type and opens the account list with the login
 * type. A result under AUTH_INTENT_CODE that is not OK sends RESULT_CANCELED back to the caller
 * and closes the screen. startAlert shows an auth error dialog whose buttons report under the
 * request code the caller passes.
 */
package ru.yandex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Strs;

public class AuthActivity extends BaseActivity {

    /**
     * Auth type values passed in the extra; AUTH_TYPE_LOGIN is also used when the extra is
     * missing.
     */
    public static final int AUTH_TYPE_LOGIN = 0x02;
    public static final int AUTH_TYPE_PHONE = 0x10;

    /**
     * Request code that start uses and that onActivityResult checks before cancelling.
     */
    public static final int AUTH_INTENT_CODE = 0x1000;

    private static final String AUTH_TYPE_EXTRA = "auth_type_key";

    private static final String PAYMENT_TYPE_EXTRA = "payment_type_extra";

    public static void start(BaseActivity atv, int authType, int paymentType) {
        Intent intent = new Intent(atv, AuthActivity.class);
        intent.putExtra(AUTH_TYPE_EXTRA, authType);
        intent.putExtra(PAYMENT_TYPE_EXTRA, paymentType);

        atv.startActivityForResult(intent, AUTH_INTENT_CODE);
    }

    public static void startAlert(BaseActivity atv, int requestCode) {
        FragmentManager supportFragmentManager = atv.getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(atv, supportFragmentManager);
        builder.setRequestCode(requestCode);
        builder.setMessage(R.string.auth_error);
        builder.setNegativeButtonText(R.string.abort);
        builder.setPositiveButtonText(R.string.enter);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_activity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        String token = getStorage().getToken();
        // With a stored token nothing is started, and the screen stays as laid out.
        if (Strs.isNullOrEmpty(token)) {
            setPaymentType(getPaymentTypeExtra());
            startAccountListActivity(getLoginTypeExtra());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK under this code ends sign-in as cancelled.
        if (RESULT_OK != resultCode && AUTH_INTENT_CODE == requestCode) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private int getPaymentTypeExtra() {
        // Gives 0 when the extra is missing.
        return getIntent().getIntExtra(PAYMENT_TYPE_EXTRA, 0);
    }

    private int getLoginTypeExtra() {
        return getIntent().getIntExtra(AUTH_TYPE_EXTRA, AUTH_TYPE_LOGIN);
    }
}
