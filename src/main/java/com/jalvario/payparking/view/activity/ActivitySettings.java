/*
 * Starts this activity with no extras and puts the shared payparking layout in place. On a first
 * creation it asks NavigationHelper for the settings screen.
 */
package com.jalvario.payparking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Hosts the library settings screen.
 */
public final class ActivitySettings extends ActivityBase {

    public static void display(Context context) {
        start(context, new Intent(context, ActivitySettings.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payparking);
        // With saved state the shown screen is restored from it, so the settings screen is
        // requested only once.
        if (savedInstanceState == null) {
            NavigationHelper.getInstance().navigateToSettings();
        }
    }
}
