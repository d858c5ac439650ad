package com.jalvario.payparking.view;

/**
 * A screen that wants to see Back before its activity handles it.
 */
public interface BackPressListener {
    /**
     * @return true when the press is consumed and the activity must not handle it
     */
    boolean processBackPress();
}
