/* Stand-in for the payment SDK's start of a wallet sign-up: its request id and the phone state. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.model.LinkedPhoneState;
import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

public class WalletEnrollmentRequest extends RegistrationResult {
    public final String requestId;
    public final LinkedPhoneState linkedPhoneState;

    public WalletEnrollmentRequest(ApiError error, String requestId, LinkedPhoneState linkedPhoneState) {
        super(error);
        this.requestId = requestId;
        this.linkedPhoneState = linkedPhoneState;
    }

    public static class Request extends ApiRequest<WalletEnrollmentRequest> {
        public final String token;

        public Request(String token) {
            this.token = token;
        }

        @Override
        public WalletEnrollmentRequest refused(ApiError error) {
            return new WalletEnrollmentRequest(error, null, null);
        }
    }
}
