/* Stand-in for the payment SDK's bank card payment: a saved instrument or new card details. */
package com.yandex.money.api.methods.payments;

import com.yandex.money.api.model.CardDetails;
import com.yandex.money.api.model.Instrument;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.SecondApiRequest;

import java.util.Map;

public class BankCardPayment extends BaseProcessPayment {

    public BankCardPayment(OrderStatus status, String acsUri, Map<String, String> acsParameters) {
        super(status, acsUri, acsParameters);
    }

    public static class Request extends SecondApiRequest<BankCardPayment> {
        public final Source source;
        public final String orderId;
        public final String csc;
        public final Instrument instrument;
        public final CardDetails cardDetails;
        public final boolean threeDSecure;
        public final String successUri;
        public final String failUri;

        Request(Builder builder) {
            source = builder.source;
            orderId = builder.orderId;
            csc = builder.csc;
            instrument = builder.instrument;
            cardDetails = builder.cardDetails;
            threeDSecure = builder.mThreeDSecure;
            successUri = builder.mSuccessUri;
            failUri = builder.mFailUri;
        }

        public static class Builder extends BaseProcessPayment.Builder<Request> {
            private boolean mThreeDSecure;
            private String mSuccessUri;
            private String mFailUri;

            /** Asks for 3-D Secure, returning to successUri or failUri. */
            public Builder setThreeDSecureParams(boolean threeDSecure, String successUri, String failUri) {
                mThreeDSecure = threeDSecure;
                mSuccessUri = successUri;
                mFailUri = failUri;
                return this;
            }

            @Override
            public Request create() {
                return new Request(this);
            }
        }
    }
}
