/*
 * The car to edit arrives as an argument and is read in onCreate. onClick checks the number, goes
 * back at once when nothing changed, and otherwise asks ControllerAddVehicle to add a car with the
 * old type and the new texts. AddListener is registered only while the fragment is resumed. On
 * success it finds the old car in ControllerCarList by reference, asks ControllerCarRemove to
 * remove it, drops it from the local list and goes back.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerAddVehicle;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerCarRemove;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.Utils;

/**
 * Edits a car's number and name. The service cannot change a car, so a changed car is added anew
 * and the old one is removed once the new one is saved.
 */
public final class FragmentCarEdit extends FragmentCarBase {

    private static final String ARGUMENT_VEHICLE = "vehicle";

    Vehicle vehicle;
    private final AddListener listener = new AddListener();

    public static Fragment getInstance(Vehicle vehicle) {
        return Screens.withArgument(new FragmentCarEdit(), ARGUMENT_VEHICLE, vehicle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is set by getInstance; onViewCreated and onClick both read this vehicle.
        vehicle = (Vehicle) getArguments().getSerializable(ARGUMENT_VEHICLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are filled only on a fresh view; after recreation the framework restores what
        // the user typed, and filling them again would overwrite it.
        if (savedInstanceState == null) {
            etNumber.setText(vehicle.getNumber());
            etName.setText(vehicle.getSynonym());
        }
        ((TextView) view.findViewById(R.id.tvProceed)).setText(R.string.opt_done);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.payment_header_auto);
        ControllerAddVehicle.getInstance().addListener(listener);
    }

    @Override
    public void onPause() {
        ControllerAddVehicle.getInstance().removeListener(listener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        String number = etNumber.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showError(etNumber);
            return;
        }
        hideError(etNumber);
        // Only an unchanged pair skips the service. For example, keeping the number and changing
        // only the name still adds a new car and removes the old one.
        if (TextUtils.equals(number, vehicle.getNumber()) && TextUtils.equals(name, vehicle.getSynonym())) {
            getFragmentManager().popBackStack();
            return;
        }
        Screens.setUpdating(this, true);
        ControllerAddVehicle.getInstance().requestAddVehicle(new Vehicle(vehicle.getType(), number, name));
    }

    class AddListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            Screens.setUpdating(FragmentCarEdit.this, false);
            if (!state.isUpdateOK()) {
                Utils.showErrorSnackbar(getView(), R.string.error_try_later);
                return;
            }
            ControllerCarList cars = ControllerCarList.getInstance();
            // Matching is by reference and stops at the first hit, so at most one car is removed.
            // The index goes to the removal request before removeCar changes the list, so both
            // refer to the same car. When the old car is not in the list, nothing is removed.
            for (int i = 0; i < cars.getItemCount(); i++) {
                if (TextUtils.equals(cars.getCar(i).getReference(), vehicle.getReference())) {
                    ControllerCarRemove.getInstance().requestRemoveCar(i);
                    cars.removeCar(i);
                    break;
                }
            }
            // The screen goes back without waiting for the removal request; its result is not
            // handled on this screen.
            getFragmentManager().popBackStack();
        }
    }
}
