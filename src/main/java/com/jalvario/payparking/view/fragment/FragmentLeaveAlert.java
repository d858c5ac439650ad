package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerSessionLeave;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Result of leaving the parking: the session is over and the refund, if any, is shown. Back and
 * the button both end the flow, since the session screens behind it are stale.
 */
public final class FragmentLeaveAlert extends FragmentBase implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle("");
        ((ActivityBase) getActivity()).setErrorState(true);

        // The layout's images and button text are those of a success.
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.leave_parking_time);
        String refund = ControllerSessionLeave.getInstance().getRefundText();
        ((TextView) view.findViewById(R.id.tvMessage)).setText(refund == null ? "" : getString(R.string.payparking_refund, refund));
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((ActivityBase) getActivity()).setErrorState(false);
        NavigationHelper.getInstance().finish();
    }
}
