/* Stand-in for the payment SDK's answer to a signed request: its data, or the error instead. */
package com.yandex.money.api.net;

public class ApiResponse<T> {
    public final T data;
    public final ApiError error;

    public ApiResponse(T data, ApiError error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
