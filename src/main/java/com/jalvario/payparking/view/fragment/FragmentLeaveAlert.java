package com.jalvario.payparking.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerSessionLeave;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Result of leaving the parking: the session is over and the refund, if any, is shown. Back and
 * the button both end the flow, since the session screens behind it are stale.
 */
public final class FragmentLeaveAlert extends FragmentAlertLayoutBase {

    @Override
    void showAlert(View view) {
        ((ActivityBase) getActivity()).setErrorState(true);

        // The layout's images and button text are those of a success.
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.leave_parking_time);
        String refund = ControllerSessionLeave.getInstance().getRefundText();
        ((TextView) view.findViewById(R.id.tvMessage)).setText(refund == null ? "" : getString(R.string.payparking_refund, refund));
    }

    @Override
    public void onClick(View v) {
        ((ActivityBase) getActivity()).setErrorState(false);
        NavigationHelper.getInstance().finish();
    }
}
