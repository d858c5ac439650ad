/* Stand-in for the payment SDK's payment from the wallet. */
package com.yandex.money.api.methods.payments;

import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.net.SecondApiRequest;

import java.util.Map;

public class WalletPayment extends BaseProcessPayment {

    public WalletPayment(OrderStatus status, String acsUri, Map<String, String> acsParameters) {
        super(status, acsUri, acsParameters);
    }

    public static class Request extends SecondApiRequest<WalletPayment> {
        public final String orderId;

        Request(Builder builder) {
            orderId = builder.orderId;
        }

        public static class Builder extends BaseProcessPayment.Builder<Request> {
            @Override
            public Request create() {
                return new Request(this);
            }
        }
    }
}
