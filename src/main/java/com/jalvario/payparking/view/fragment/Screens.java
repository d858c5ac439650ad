package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jalvario.payparking.R;
import com.jalvario.payparking.view.activity.ActivityBase;

import java.io.Serializable;

/**
 * Steps the screens of this package share.
 */
final class Screens {

    private Screens() {
    }

    /**
     * The layout's toolbar becomes the activity's action bar, with the up arrow.
     */
    static void setToolbar(Fragment fragment, View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) fragment.getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Gives the fragment its one argument.
     */
    static Fragment withArgument(Fragment fragment, String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows or hides the progress overlay; nothing happens once the view is gone.
     */
    static void setUpdating(Fragment fragment, boolean isUpdating) {
        if (fragment.getView() != null) {
            fragment.getView().findViewById(R.id.flUpdating).setVisibility(isUpdating ? View.VISIBLE : View.GONE);
        }
    }
}
