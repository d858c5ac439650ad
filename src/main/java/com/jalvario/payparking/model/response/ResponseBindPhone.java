package com.jalvario.payparking.model.response;

/**
 * Answer of bind-phone; only its error text is read.
 */
public final class ResponseBindPhone extends ResponseBase {
}
