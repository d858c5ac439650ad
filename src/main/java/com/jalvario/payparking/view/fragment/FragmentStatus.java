package com.jalvario.payparking.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Why parking cannot be paid in the user's city now: the service is off, or parking is free
 * today. The button ends the flow.
 */
public final class FragmentStatus extends FragmentAlertLayoutBase {

    private static final String ARGUMENT_STATUS = "status";

    public static Fragment getInstance(ServiceStatus serviceStatus) {
        return Screens.withArgument(new FragmentStatus(), ARGUMENT_STATUS, serviceStatus);
    }

    @Override
    void showAlert(View view) {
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
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.getInstance().finish();
    }
}
