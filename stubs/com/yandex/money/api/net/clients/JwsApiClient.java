/* Stand-in for the payment SDK's signing API client. It reaches no network: every payment request
   gets an answer without data and with the PAYMENT_REFUSED error, which callers take as refused. */
package com.yandex.money.api.net.clients;

import com.yandex.money.api.jws.IssuerClaim;
import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.SecondApiRequest;

import com.yandex.money.api.methods.Instance;
import com.yandex.money.api.methods.payments.Payment;
import com.yandex.money.api.model.Method;
import com.yandex.money.api.model.Scheme;
import com.yandex.money.api.model.Source;

import java.security.PrivateKey;
import java.util.Collections;
import java.util.UUID;

public class JwsApiClient extends DefaultApiClient {
    public final IssuerClaim issuerClaim;
    private final PrivateKey mPrivateKey;

    protected JwsApiClient(Builder builder) {
        super(builder);
        issuerClaim = builder.mIssuerClaim;
        mPrivateKey = builder.mPrivateKey;
    }

    /**
     * An instance id and an order payable by bank card are handed out; every payment of an order
     * is refused.
     */
    @SuppressWarnings("unchecked")
    public <T> ApiResponse<T> execute(SecondApiRequest<T> request) {
        if (request instanceof Instance.Request) {
            return new ApiResponse<T>((T) new Instance(UUID.randomUUID().toString()), null);
        }
        if (request instanceof Payment.Request) {
            Scheme card = new Scheme(Source.BANKCARD, Method.BANK_CARD, null, null, null);
            return new ApiResponse<T>((T) new Payment(UUID.randomUUID().toString(), Collections.singletonList(card)), null);
        }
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
