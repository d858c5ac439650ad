/* Stand-in for the payment SDK's wallet check: the wallet number, if any, and whether the terms
   still have to be accepted. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

public class WalletCheck extends RegistrationResult {
    public final String accountNumber;
    public final Boolean termsAndConditionsApplyRequired;

    public WalletCheck(ApiError error, String accountNumber, Boolean termsAndConditionsApplyRequired) {
        super(error);
        this.accountNumber = accountNumber;
        this.termsAndConditionsApplyRequired = termsAndConditionsApplyRequired;
    }

    public static class Request extends ApiRequest<WalletCheck> {
        public final String token;

        public Request(String token) {
            this.token = token;
        }

        @Override
        public WalletCheck refused(ApiError error) {
            return new WalletCheck(error, null, null);
        }
    }
}
