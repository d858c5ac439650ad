/* Stand-in for the sign-in library's error for an account that has no token. */
package com.yandex.auth.exceptions;

public class EmptyXTokenException extends AmException {
    public EmptyXTokenException(String message) {
        super(message);
    }
}
