/* Stand-in for the payment SDK's error for a token the service no longer accepts. */
package com.yandex.money.api.exceptions;

public class InvalidTokenException extends Exception {
}
