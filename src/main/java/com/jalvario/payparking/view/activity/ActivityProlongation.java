/*
 * Starts this activity with no extras and puts the shared payparking layout in place. On a first
 * creation it asks NavigationHelper for the time choice in its prolongation form.
 */
package com.jalvario.payparking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Prolongation of the active session: opens the time choice in its prolongation form.
 */
public final class ActivityProlongation extends ActivityBase {

    public static void display(Context context) {
        start(context, new Intent(context, ActivityProlongation.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payparking);
        // Navigation runs only on a fresh start; when there is saved state, the screen shown
        // before is brought back from it.
        if (savedInstanceState == null) {
            NavigationHelper.getInstance().navigateParkTimeSelectProlongation();
        }
    }
}
