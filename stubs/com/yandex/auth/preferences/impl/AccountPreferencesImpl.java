/* Stand-in for the sign-in library's account preferences on two SharedPreferences files. */
package com.yandex.auth.preferences.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.yandex.auth.preferences.AccountPreferences;

public class AccountPreferencesImpl implements AccountPreferences {
    private final SharedPreferences mPrimary;

    public AccountPreferencesImpl(Context context) {
        mPrimary = primary(context);
    }

    @Override
    public boolean isCurrentAccountUsing() {
        return mPrimary.getBoolean("is_current_account_using", false);
    }

    @Override
    public Editor edit(Context context) {
        return new Editor(primary(context).edit(),
                context.getSharedPreferences("am_account_preferences_backup", Context.MODE_PRIVATE).edit());
    }

    private static SharedPreferences primary(Context context) {
        return context.getSharedPreferences("am_account_preferences", Context.MODE_PRIVATE);
    }
}
