/* Stand-in for the payment SDK's payment order: its id and the schemes it can be paid by. */
package com.yandex.money.api.methods.payments;

import com.yandex.money.api.model.Payer;
import com.yandex.money.api.model.Scheme;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.SecondApiRequest;

import java.util.List;
import java.util.Map;

public class Payment {
    public final String orderId;
    public final List<Scheme> schemes;

    public Payment(String orderId, List<Scheme> schemes) {
        this.orderId = orderId;
        this.schemes = schemes;
    }

    /** Asks for an order by a payment pattern and its parameters, payable from the given sources. */
    public static class Request extends SecondApiRequest<Payment> {
        public final String patternId;
        public final Map<String, String> parameters;
        public final List<Source> sources;
        public final Payer payer;

        Request(Builder builder) {
            patternId = builder.mPatternId;
            parameters = builder.mParameters;
            sources = builder.mSources;
            payer = builder.mPayer;
        }

        public static class Builder {
            private String mPatternId;
            private Map<String, String> mParameters;
            private List<Source> mSources;
            private Payer mPayer;

            public Builder setPatternId(String patternId) {
                mPatternId = patternId;
                return this;
            }

            public Builder setParameters(Map<String, String> parameters) {
                mParameters = parameters;
                return this;
            }

            public Builder setSources(List<Source> sources) {
                mSources = sources;
                return this;
            }

            /** Optional: the payer, when known. */
            public Builder setPayer(Payer payer) {
                mPayer = payer;
                return this;
            }

            public Request create() {
                return new Request(this);
            }
        }
    }
}
