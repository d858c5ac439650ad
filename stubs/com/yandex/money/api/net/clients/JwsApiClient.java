/* Stand-in for the payment SDK's signing API client. It reaches no network: every payment request
   gets an answer without data and with the PAYMENT_REFUSED error, which callers take as refused. */
package com.yandex.money.api.net.clients;

import com.yandex.money.api.jws.IssuerClaim;
import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.SecondApiRequest;

import java.security.PrivateKey;

public class JwsApiClient extends DefaultApiClient {
    public final IssuerClaim issuerClaim;
    private final PrivateKey mPrivateKey;

    protected JwsApiClient(Builder builder) {
        super(builder);
        issuerClaim = builder.mIssuerClaim;
        mPrivateKey = builder.mPrivateKey;
    }

    public <T> ApiResponse<T> execute(SecondApiRequest<T> request) {
        return new ApiResponse<T>(null, ApiError.REFUSED);
    }

    public static class Builder extends DefaultApiClient.Builder {
        IssuerClaim mIssuerClaim;
        PrivateKey mPrivateKey;

        public Builder setIssuerClaim(IssuerClaim issuerClaim) {
            mIssuerClaim = issuerClaim;
            return this;
        }

        public Builder setPrivateKey(PrivateKey privateKey) {
            mPrivateKey = privateKey;
            return this;
        }

        @Override
        public JwsApiClient create() {
            return new JwsApiClient(this);
        }
    }
}
