package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Why parking cannot be paid in the user's city now: the service is off, or parking is free
 * today. The button ends the flow.
 */
public final class FragmentStatus extends FragmentBase implements View.OnClickListener {

    private static final String ARGUMENT_STATUS = "status";

    public static Fragment getInstance(ServiceStatus serviceStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_STATUS, serviceStatus);
        Fragment fragment = new FragmentStatus();
        fragment.setArguments(bundle);
        return fragment;
    }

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

        ServiceStatus status = (ServiceStatus) getArguments().getSerializable(ARGUMENT_STATUS);
        // A free day is good news and keeps the layout's success images.
        if (status.activeService) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.payparking_free_today);
        } else {
            ((ImageView) view.findViewById(R.id.ivAlert)).setImageResource(R.drawable.alert_image_warning);
            ((ImageView) view.findViewById(R.id.ivAlertIcon)).setImageResource(R.drawable.fragment_alert_warning_icon);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.payparking_service_inactive);
        }
        ((TextView) view.findViewById(R.id.tvProceed)).setText(R.string.close);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.getInstance().finish();
    }
}
