/* Stand-in for the sign-in library's error for an unexpected server status; it tells whether
   certificate pinning caused it. */
package com.yandex.auth.exceptions;

public class IllegalStatusException extends AmException {
    private final boolean mSslPinningError;

    public IllegalStatusException(String status, boolean sslPinningError) {
        super(status);
        mSslPinningError = sslPinningError;
    }

    public boolean isSslPinningError() {
        return mSslPinningError;
    }
}
