/* Stand-in for the payment SDK's common part of a payment answer (order status and, for 3-D
   Secure, the bank page to open with its form parameters) and of the payment request builders. */
package com.yandex.money.api.methods.payments;

import com.yandex.money.api.model.CardDetails;
import com.yandex.money.api.model.Instrument;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.model.Source;

import java.util.Map;

public abstract class BaseProcessPayment {
    public final OrderStatus status;
    public final String acsUri;
    public final Map<String, String> acsParameters;

    protected BaseProcessPayment(OrderStatus status, String acsUri, Map<String, String> acsParameters) {
        this.status = status;
        this.acsUri = acsUri;
        this.acsParameters = acsParameters;
    }

    /** Collects the request's fields; create() builds the request R. */
    public abstract static class Builder<R> {
        Source source;
        String orderId;
        String csc;
        Instrument instrument;
        CardDetails cardDetails;

        public Builder<R> setSource(Source source) {
            this.source = source;
            return this;
        }

        public Builder<R> setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder<R> setCsc(String csc) {
            this.csc = csc;
            return this;
        }

        public Builder<R> setInstrument(Instrument instrument) {
            this.instrument = instrument;
            return this;
        }

        public Builder<R> setCardDetails(CardDetails cardDetails) {
            this.cardDetails = cardDetails;
            return this;
        }

        public abstract R create();
    }
}
