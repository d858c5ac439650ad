/* Stand-in for the sign-in library's configuration: the kind of sign-in an app asks for (login-type
   bits: 2 a login, 16 a phone number) and its client credentials. Built by ConfigBuilder. */
package com.yandex.auth;

public final class AmConfig {
    public final String clientId;
    public final String clientSecret;
    public final int loginType;
    public final AmTypes.Affinity affinity;
    public final AccountContract accountContract = new AccountContract("com.yandex.auth.accounts");
    private final boolean mDebugApp;

    AmConfig(String clientId, String clientSecret, int loginType, AmTypes.Affinity affinity, boolean debugApp) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.loginType = loginType;
        this.affinity = affinity;
        mDebugApp = debugApp;
    }

    public boolean isDebugApp() {
        return mDebugApp;
    }

    /** Where the account content provider answers. */
    public static final class AccountContract {
        public final String mAccountContractAuthority;

        AccountContract(String authority) {
            mAccountContractAuthority = authority;
        }
    }
}
