/* Stand-in for the payment SDK's wallet account information: its balance. */
package com.yandex.money.api.methods;

import com.yandex.money.api.net.ApiError;
import com.yandex.money.api.net.ApiRequest;

import java.math.BigDecimal;

public class AccountInfo {
    public final ApiError error;
    public final BigDecimal balance;

    public AccountInfo(ApiError error, BigDecimal balance) {
        this.error = error;
        this.balance = balance;
    }

    public static class Request extends ApiRequest<AccountInfo> {
        @Override
        public AccountInfo refused(ApiError error) {
            return new AccountInfo(error, null);
        }
    }
}
