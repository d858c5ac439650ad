/* Stand-in for the payment SDK's common part of a wallet registration answer: its error, if any. */
package com.yandex.money.api.methods.registration;

import com.yandex.money.api.net.ApiError;

public abstract class RegistrationResult {
    public final ApiError error;

    protected RegistrationResult(ApiError error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
