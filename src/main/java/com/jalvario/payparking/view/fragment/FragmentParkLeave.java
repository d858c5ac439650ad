/*
 * Confirmation screen for ending the running parking session. onViewCreated fills in the park name
 * from the order, a message chosen by the payment method argument and the leave time from the
 * leave controller. The proceed button shows the overlay and asks the leave controller to stop the
 * session. The fragment listens for the answer itself between onResume and onPause and turns it
 * into the leave result screen, a warning or an error screen.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerSessionLeave;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultLeave;
import com.jalvario.payparking.model.LeaveState;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * Asks whether to end the active session early and stops it on the server.
 */
public final class FragmentParkLeave extends FragmentBase implements View.OnClickListener, OnResultLeave {

    private static final String ARGUMENT_PAYMENT_METHOD_TYPE = "payment_method_type";

    /**
     * @param paymentMethodType how the session was paid, or null when unknown
     */
    public static Fragment getInstance(@Nullable PaymentMethodType paymentMethodType) {
        // The method type is kept as a Serializable argument; null is stored as is and later reads
        // as not a parking account.
        return Screens.withArgument(new FragmentParkLeave(), ARGUMENT_PAYMENT_METHOD_TYPE, paymentMethodType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.park_leave");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park_leave, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        // The prolongation flow has put the session's park into the order.
        String park = ControllerOrder.getInstance().getPark() == null ? ""
                : ControllerOrder.getInstance().getPark().getParkingName();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getString(R.string.leave_parking_message, park == null ? "" : park));
        // Money left on a parking account goes back to it.
        boolean account = getArguments().getSerializable(ARGUMENT_PAYMENT_METHOD_TYPE) == PaymentMethodType.PARKING_ACCOUNT;
        ((TextView) view.findViewById(R.id.tvMessage)).setText(account ? R.string.leave_parking_alert_for_account : R.string.leave_parking_alert);
        ((TextView) view.findViewById(R.id.tvTime)).setText(getString(R.string.payparking_leave_until,
                ControllerSessionLeave.getInstance().getTimeLeave()));
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.leave);
        // The fragment registers itself, so onResult runs only while it is resumed, and an answer
        // during a pause is missed.
        ControllerSessionLeave.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        ControllerSessionLeave.getInstance().removeListener(this);
        super.onPause();
    }

    private void setUpdating(boolean isUpdating) {
        // Needs the view; it is reached only from a click or after onResult has checked getView.
        getView().findViewById(R.id.flUpdating).setVisibility(isUpdating ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The overlay stays until onResult hides it, whatever the outcome.
        setUpdating(true);
        ControllerSessionLeave.getInstance().requestLeave();
    }

    /**
     * PHONE_UNKNOWN: the server did not confirm, but the session started by phone was dropped here.
     */
    @Override
    public void onResult(LeaveState state) {
        // The answer can come after the view is destroyed; then nothing is shown.
        if (getView() == null) {
            return;
        }
        setUpdating(false);
        // Three outcomes: OK opens the leave result screen, PHONE_UNKNOWN a warning that the user
        // has left, and any other state a generic error asking to try later.
        if (state == LeaveState.OK) {
            NavigationHelper.getInstance().navigateLeaveAlert();
        } else if (state == LeaveState.PHONE_UNKNOWN) {
            NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.WARNING, getString(R.string.your_leave_from_parking), "");
        } else {
            NavigationHelper.getInstance().navigateAlertScreen(AlertScreenState.ERROR, getString(R.string.error_try_later), "");
        }
    }
}
