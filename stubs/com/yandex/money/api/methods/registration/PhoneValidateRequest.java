/* Stand-in for the payment SDK's request for a phone confirmation code. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

public class PhoneValidateRequest extends RegistrationResult {

    public PhoneValidateRequest(ApiError error) {
        super(error);
    }

    public static class Request extends ApiRequest<PhoneValidateRequest> {
        public final String token;
        public final String phone;
        public final String requestId;

        public Request(String token, String phone, String requestId) {
            this.token = token;
            this.phone = phone;
            this.requestId = requestId;
        }

        @Override
        public PhoneValidateRequest refused(ApiError error) {
            return new PhoneValidateRequest(error);
        }
    }
}
