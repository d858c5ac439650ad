/* Stand-in for the payment SDK's wallet sign-up: its state, when to ask again (ms) and, once done,
   the wallet number. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.model.OperationStatus;
import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

public class WalletEnrollmentProcess extends RegistrationResult {
    public final OperationStatus status;
    public final Long nextRetry;
    public final String accountNumber;

    public WalletEnrollmentProcess(ApiError error, OperationStatus status, Long nextRetry, String accountNumber) {
        super(error);
        this.status = status;
        this.nextRetry = nextRetry;
        this.accountNumber = accountNumber;
    }

    public static class Request extends ApiRequest<WalletEnrollmentProcess> {
        public final String token;
        public final String requestId;
        public final String instanceId;
        public final String deviceSerial;

        Request(Builder builder) {
            token = builder.mToken;
            requestId = builder.mRequestId;
            instanceId = builder.mInstanceId;
            deviceSerial = builder.mDeviceSerial;
        }

        @Override
        public WalletEnrollmentProcess refused(ApiError error) {
            return new WalletEnrollmentProcess(error, OperationStatus.REFUSED, null, null);
        }

        public static class Builder {
            private String mToken;
            private String mRequestId;
            private String mInstanceId;
            private String mDeviceSerial;

            public Builder setSignUpParams(String token, String requestId, String instanceId, String deviceSerial) {
                mToken = token;
                mRequestId = requestId;
                mInstanceId = instanceId;
                mDeviceSerial = deviceSerial;
                return this;
            }

            public Request create() {
                return new Request(this);
            }
        }
    }
}
