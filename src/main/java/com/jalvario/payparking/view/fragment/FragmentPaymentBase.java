/*
 * Shared helpers for payment screens: one fills the header views from ControllerOrder, and one
 * toggles an updating overlay and the proceed button.
 */
package com.jalvario.payparking.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;

public abstract class FragmentPaymentBase extends FragmentBase {

    /**
     * The park line is set only when the order has a park; the car line is always set. Cost and
     * commission overwrite their views only when non-empty, otherwise the previous text stays.
     */
    protected void  setData(View v, String cost, String commissionText) {

        if (ControllerOrder.getInstance().getPark() != null) {
            ((TextView) v.findViewById(R.id.tvPark))
                    .setText(String.format(getContext()
                            .getString(R.string.fragment_park_time_select_title_format), ControllerOrder.getInstance().getPark().getParkingName()));
        }
        ((TextView) v.findViewById(R.id.tvCar)).setText(String.format("%s %s", getString(R.string.payment_header_auto), ControllerOrder.getInstance().getCarTitle()));


        if (!TextUtils.isEmpty(cost))
            ((TextView) v.findViewById(R.id.tvCost)).setText(cost);

        if (!TextUtils.isEmpty(commissionText))
            ((TextView) v.findViewById(R.id.tvComission)).setText(String.format("%s %s", getContext().getString(R.string.comission_message), commissionText));
    }

    /**
     * Does nothing once the view is gone, and each view is optional; the clickable overlay takes
     * taps meant for views beneath it while visible.
     */
    protected void setUIUpdating(boolean isUpdating) {
        if (getView() != null) {
            View view = getView().findViewById(R.id.flUpdating);
            if (view != null) {
                view.setClickable(true);
                view.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
            }
            view = getView().findViewById(R.id.flProceed);
            if (view != null) {
                view.setEnabled(!isUpdating);
            }
        }
    }

}
