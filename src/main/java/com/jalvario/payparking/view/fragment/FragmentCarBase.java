/*
 * Inflates the car layout and looks up the number and name fields once the view exists. Subclasses
 * call super.onViewCreated first, so both fields are set before they use them. No click handling
 * is set here; each subclass wires its own.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvario.payparking.R;

/**
 * A screen on the car layout, with the car's number and name fields.
 */
abstract class FragmentCarBase extends FragmentBase implements View.OnClickListener {

    /**
     * Null until onViewCreated; they are looked up again each time the view is recreated.
     */
    EditText etNumber, etName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        etNumber = (EditText) view.findViewById(R.id.etNumber);
        etName = (EditText) view.findViewById(R.id.etName);
    }
}
