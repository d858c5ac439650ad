/* Stand-in for the payment SDK's phone confirmation with the code sent. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

public class PhoneValidateConfirm extends RegistrationResult {

    public PhoneValidateConfirm(ApiError error) {
        super(error);
    }

    public static class Request extends ApiRequest<PhoneValidateConfirm> {
        public final String token;
        public final String requestId;
        public final String code;

        public Request(String token, String requestId, String code) {
            this.token = token;
            this.requestId = requestId;
            this.code = code;
        }

        @Override
        public PhoneValidateConfirm refused(ApiError error) {
            return new PhoneValidateConfirm(error);
        }
    }
}
