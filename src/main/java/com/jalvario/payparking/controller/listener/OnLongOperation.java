package com.jalvario.payparking.controller.listener;

/**
 * A result listener that is also told when a long call starts, before its result.
 */
public interface OnLongOperation extends OnResultBase {
    void onCalling();
}
