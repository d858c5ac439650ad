package com.jalvario.payparking.view;

import android.support.annotation.Nullable;

/**
 * An activity that hands Back presses to the listener set here first.
 */
public interface BackPressControll {
    void setBackPressListener(@Nullable BackPressListener listener);
}
