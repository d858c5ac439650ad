/* Stand-in for the payment SDK's default API addresses. The stand-in clients contact no server, so
   these are placeholders and the mobile flag changes nothing. */
package com.yandex.money.api.net.providers;

public class DefaultApiV1HostsProvider extends HostsProvider {

    public DefaultApiV1HostsProvider(boolean mobile) {
    }

    @Override
    public String getMoneyApi() {
        return "https://money.example/api";
    }

    @Override
    public String getPaymentApi() {
        return "https://payment.example/api";
    }
}
