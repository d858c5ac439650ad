/* Stand-in for the sign-in library's account manager. It keeps the accounts signed in on this
   device through AccountListActivity (in SharedPreferences, no password checked against anything);
   each account has one token, issued at its first sign-in and handed out again until it is
   invalidated. A token names its account, as the replacement servers read it. */
package com.yandex.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yandex.android.metricawrapper.AppMetricaTrackersFactory;
import com.yandex.android.startup.identifier.metricawrapper.MetricaStartupClientIdentifierProvider;
import com.yandex.auth.config.ConfigManager;
import com.yandex.auth.exceptions.AmException;
import com.yandex.auth.exceptions.EmptyXTokenException;
import com.yandex.auth.ob.AmInitializer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class YandexAccountManager {
    /** android.accounts type of the accounts kept here. */
    public static final String ACCOUNT_TYPE = "com.yandex.auth";

    // One entry per account and field: "type/<name>", "uid/<name>", "token/<name>".
    private static final String TYPE = "type/";
    private static final String UID = "uid/";
    private static final String TOKEN = "token/";

    private final SharedPreferences mPrefs;

    private YandexAccountManager(Context context) {
        mPrefs = context.getSharedPreferences("am_accounts", Context.MODE_PRIVATE);
    }

    public static YandexAccountManager from(Context context) {
        return new YandexAccountManager(context);
    }

    /** Makes the config the default one and initializes the library once per process. */
    public static void enableIfNecessary(Context context, AmConfig config) {
        ConfigManager.setDefaultConfig(config);
        AmInitializer.initialize(context, false, false, AppMetricaTrackersFactory.createTrackerForAm(context),
                new MetricaStartupClientIdentifierProvider(context), false);
    }

    /** Accounts signed in with the config's login type, in no particular order. */
    public Account[] getAccounts(AmConfig config) {
        List<Account> accounts = new ArrayList<Account>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(TYPE) && Integer.valueOf(config.loginType).equals(entry.getValue())) {
                String name = entry.getKey().substring(TYPE.length());
                accounts.add(new YandexAccount(name, mPrefs.getString(UID + name, null), config.loginType));
            }
        }
        return accounts.toArray(new Account[accounts.size()]);
    }

    /** Drops the token; its account stays and gets a new token at its next sign-in. */
    public void invalidateAuthToken(String token) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(TOKEN) && entry.getValue().equals(token)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * There is no web session to pass on here, so a signed-in account gets the redirect address
     * itself. An account without a token throws EmptyXTokenException.
     */
    public String getAuthUrl(AmConfig config, String accountName, String redirectUrl, Context context) throws AmException {
        if (accountName == null || mPrefs.getString(TOKEN + accountName, null) == null) {
            throw new EmptyXTokenException("No token for account " + accountName);
        }
        return redirectUrl;
    }

    /**
     * Keeps the account (created on its first sign-in) and returns its token, a new one only when
     * it has none: random hex, "." and the base64url of "loginType:name".
     */
    String signIn(String name, AmConfig config) {
        String token = mPrefs.getString(TOKEN + name, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + "." + Base64.encodeToString(
                    (config.loginType + ":" + name).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        mPrefs.edit()
                .putInt(TYPE + name, config.loginType)
                .putString(UID + name, mPrefs.getString(UID + name, UUID.randomUUID().toString()))
                .putString(TOKEN + name, token)
                .commit();
        return token;
    }
}
