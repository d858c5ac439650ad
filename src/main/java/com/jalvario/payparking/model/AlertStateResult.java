package com.jalvario.payparking.model;

/**
 * Button choice on the alert screen: ACTION after an error (retry), ACTION_OK otherwise.
 */
public enum AlertStateResult {
    ACTION,
    ACTION_OK
}
