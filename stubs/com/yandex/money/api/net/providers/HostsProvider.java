/* Stand-in for the payment SDK's API addresses. */
package com.yandex.money.api.net.providers;

public abstract class HostsProvider {

    public abstract String getMoneyApi();

    public abstract String getPaymentApi();
}
