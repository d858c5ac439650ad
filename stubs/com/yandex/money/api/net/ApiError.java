/* Stand-in for the payment SDK's error of an answer. */
package com.yandex.money.api.net;

import com.yandex.money.api.model.ErrorCode;

import java.util.Locale;

public final class ApiError {
    /** What the stand-in service answers to every request. */
    public static final ApiError REFUSED = new ApiError(ErrorCode.PAYMENT_REFUSED);

    public final ErrorCode errorCode;

    public ApiError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return errorCode.name().toLowerCase(Locale.US);
    }
}
