/*
 * Serves notification titles by position from a string-array resource. Until init loads the array,
 * the count is zero and every title lookup returns null.
 */
package com.jalvario.payparking.controller;

import android.content.Context;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;

public final class ControllerNotificationSettings {
    private static ControllerNotificationSettings instance;
    private String[] data;

    public static synchronized ControllerNotificationSettings getInstance() {
        if (instance == null) {
            instance = new ControllerNotificationSettings();
        }
        return instance;
    }

    public void init(Context context) {
        data = context.getResources().getStringArray(R.array.list_notification);
    }

    public int getPushItemsCount() {
        return data == null ? 0 : data.length;
    }

    @Nullable
    public String getNotificationTitle(int position) {
        // Positions outside zero to length minus one give null instead of throwing; for a
        // three-item array, both 3 and -1 return null.
        if (data == null || position < 0 || position >= data.length) {
            return null;
        }

        return data[position];
    }
}
