package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;

/**
 * A screen on the alert layout, untitled, with its own texts over the proceed button.
 */
abstract class FragmentAlertLayoutBase extends FragmentBase implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);
        getActivity().setTitle("");
        showAlert(view);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    /**
     * Sets the layout's images and texts.
     */
    abstract void showAlert(View view);
}
