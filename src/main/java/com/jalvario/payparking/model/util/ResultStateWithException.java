package com.jalvario.payparking.model.util;

/**
 * A result that also carries the exception that made the request fail, or null.
 */
public class ResultStateWithException extends ResultStateBase {

    public final Exception exception;

    public ResultStateWithException(boolean isUpdated, Exception exception) {
        super(isUpdated);
        this.exception = exception;
    }
}
