/*
 * Lets the user enter a parking number by hand and then move on to time selection. The text field
 * is pre-filled with the current order's park name when the order already has a park. The proceed
 * button is the only view given this fragment as a click listener. A non-empty entry is stored as
 * a manual park in ControllerOrder before navigating.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

public final class FragmentParkNumberInput extends FragmentBase implements View.OnClickListener {

    TextView tvNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_park_number_input, container, false);

        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        ((ActivityBase)getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityBase)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_grey_24dp);

        v.findViewById(R.id.flProceed).setOnClickListener(this);

        tvNumber = (TextView) v.findViewById(R.id.etNumber);

        // The park is read from the order twice; if it is null, the field keeps its initial layout
        // text.
        if(ControllerOrder.getInstance().getPark() != null)
            tvNumber.setText(ControllerOrder.getInstance().getPark().getParkingName());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.fragment_park_select);
    }

    /**
     * Only flProceed has this listener, so the clicked view is not checked. Empty text does
     * nothing and shows no message. Any other text, such as "12", is passed to setParkManual and
     * then time selection opens.
     */
    @Override
    public void onClick(View v) {
        String number = tvNumber.getText().toString();
        if(!TextUtils.isEmpty(number)) {
            ControllerOrder.getInstance().setParkManual(number);
            NavigationHelper.getInstance().navigateParkTimeSelect();
        }
    }
}
