/* Stand-in for the payment SDK's payment from a mobile phone account. */
package com.yandex.money.api.methods.payments;

import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.model.Payer;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.SecondApiRequest;

import java.util.Map;

public class MobileInvoicePayment extends BaseProcessPayment {

    public MobileInvoicePayment(OrderStatus status, String acsUri, Map<String, String> acsParameters) {
        super(status, acsUri, acsParameters);
    }

    public static class Request extends SecondApiRequest<MobileInvoicePayment> {
        public final Payer payer;
        public final Source source;
        public final String orderId;

        Request(Builder builder) {
            payer = builder.mPayer;
            source = builder.source;
            orderId = builder.orderId;
        }

        public static class Builder extends BaseProcessPayment.Builder<Request> {
            private Payer mPayer;

            public Builder setPayer(Payer payer) {
                mPayer = payer;
                return this;
            }

            @Override
            public Request create() {
                return new Request(this);
            }
        }
    }
}
