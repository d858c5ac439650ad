/* Stand-in for the sign-in library's base exception. */
package com.yandex.auth.exceptions;

public class AmException extends Exception {
    public AmException(String message) {
        super(message);
    }
}
