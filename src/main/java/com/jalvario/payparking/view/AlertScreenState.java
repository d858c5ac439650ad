/*
 * Lists three alert states, OK, ERROR and WARNING, as a closed set.
 */
package com.jalvario.payparking.view;

public enum AlertScreenState {
    OK, ERROR, WARNING
}
