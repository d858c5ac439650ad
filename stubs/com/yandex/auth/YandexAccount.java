/* Stand-in for the sign-in library's account: an android.accounts.Account with the uid and
   login type (2 login, 16 phone) it was signed in with. */
package com.yandex.auth;

import android.accounts.Account;

public class YandexAccount extends Account {
    private final String mUid;
    private final int mAccountType;

    public YandexAccount(String name, String uid, int accountType) {
        super(name, YandexAccountManager.ACCOUNT_TYPE);
        mUid = uid;
        mAccountType = accountType;
    }

    public String getUid() {
        return mUid;
    }

    public int getAccountType() {
        return mAccountType;
    }
}
