/* Stand-in for the sign-in library's account screen: a field for the login (or phone number, for
   login type 16) and a button, built in code. The button signs the login in without any password
   and returns its name and token the way AccountManager does. */
package com.yandex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AccountListActivity extends Activity implements View.OnClickListener {
    private AmConfig mConfig;
    private EditText mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = ConfigBuilder.fromIntent(getIntent());
        boolean phone = (mConfig.loginType & 16) != 0;

        mLogin = new EditText(this);
        mLogin.setHint(phone ? "Phone number" : "Login");
        mLogin.setInputType(phone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        // Offers the account signed in before, if there is one.
        Account[] accounts = YandexAccountManager.from(this).getAccounts(mConfig);
        if (accounts.length > 0) {
            mLogin.setText(accounts[0].name);
        }
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(mLogin);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        String login = mLogin.getText().toString().trim();
        if (login.length() == 0) {
            mLogin.setError("Required");
            return;
        }
        String token = YandexAccountManager.from(this).signIn(login, mConfig);
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, login);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, YandexAccountManager.ACCOUNT_TYPE);
        result.putExtra(AccountManager.KEY_AUTHTOKEN, token);
        setResult(RESULT_OK, result);
        finish();
    }
}
