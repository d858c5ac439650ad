/*
 * Switches the current account in the account preferences and keeps the analytics account in step.
 * login first sets the "is_current_account_using" flag in both the primary and secondary
 * preference stores, then stores or clears the current account name. Preferences are created
 * lazily on first use from the context given to the constructor.
 */
package com.yandex.auth.ob;

import android.content.Context;

import com.yandex.auth.YandexAccount;
import com.yandex.auth.analytics.AnalyticsAccount;
import com.yandex.auth.analytics.AnalyticsState;
import com.yandex.auth.preferences.AccountPreferences;
import com.yandex.auth.preferences.impl.AccountPreferencesImpl;
import com.yandex.auth.sync.database.AccountDatabase;

public final class AccountSwitcher {
    private Context context;
    private AccountPreferences preferences;

    AccountDatabase syncDatabase;
    SessionStore sessionStore;

    /**
     * @return true in case of success, false otherwise
     */
    public boolean login(YandexAccount account) {
        boolean success = true;

        if (!getPreferences().isCurrentAccountUsing()) {
            AccountPreferences.Editor editor = getPreferences().edit(context);
            editor.primary.putBoolean("is_current_account_using", true);
            editor.secondary.putBoolean("is_current_account_using", true);
            editor.apply();
        }

        // A non-null account without a uid is rejected: the stored name is left as it was and
        // false is returned.
        if (account != null) {
            if (account.getUid() != null) {
                getPreferences().edit(context)
                        .setCurrentAccountName(account.name)
                        .apply();

                sendAnalytics(account, null);
            } else {
                success = false;
            }
        } else {
            // A null account clears both the current account name and the analytics account.
            getPreferences().edit(context)
                    .setCurrentAccountName(null)
                    .apply();

            AnalyticsState.setAccount(null);
        }

        return success;
    }

    public void saveOauthToken(YandexAccount account) {
        // Reports the token with type "otoken" only while the preferences say the current account
        // is not in use.
        if (!getPreferences().isCurrentAccountUsing()) {
            sendAnalytics(account, "otoken");
        }
    }

    private static void sendAnalytics(YandexAccount account, String tokenType) {
        // Without a uid there is nothing to report, so the analytics account is left unchanged.
        if (account.getUid() != null) {
            AnalyticsState.setAccount(new AnalyticsAccount(account.getUid(), account.getAccountType(), tokenType));
        }
    }

    public AccountSwitcher(Context context, SessionStore sessionStore) {
        this.context = context;
        this.syncDatabase = new AccountDatabase();
        this.sessionStore = sessionStore;
    }

    final AccountPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AccountPreferencesImpl(context);
        }
        return preferences;
    }
}
