package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerAddVehicle;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerCarRemove;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.Utils;
import com.jalvario.payparking.view.activity.ActivityBase;

/**
 * Edits a car's number and name. The service cannot change a car, so a changed car is added anew
 * and the old one is removed once the new one is saved.
 */
public final class FragmentCarEdit extends FragmentBase implements View.OnClickListener {

    private static final String ARGUMENT_VEHICLE = "vehicle";

    Vehicle vehicle;
    EditText etNumber, etName;
    private final AddListener listener = new AddListener();

    public static Fragment getInstance(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_VEHICLE, vehicle);
        Fragment fragment = new FragmentCarEdit();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vehicle = (Vehicle) getArguments().getSerializable(ARGUMENT_VEHICLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etNumber = (EditText) view.findViewById(R.id.etNumber);
        etName = (EditText) view.findViewById(R.id.etName);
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
        if (TextUtils.equals(number, vehicle.getNumber()) && TextUtils.equals(name, vehicle.getSynonym())) {
            getFragmentManager().popBackStack();
            return;
        }
        getView().findViewById(R.id.flUpdating).setVisibility(View.VISIBLE);
        ControllerAddVehicle.getInstance().requestAddVehicle(new Vehicle(vehicle.getType(), number, name));
    }

    class AddListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            getView().findViewById(R.id.flUpdating).setVisibility(View.GONE);
            if (!state.isUpdateOK()) {
                Utils.showErrorSnackbar(getView(), R.string.error_try_later);
                return;
            }
            ControllerCarList cars = ControllerCarList.getInstance();
            for (int i = 0; i < cars.getItemCount(); i++) {
                if (TextUtils.equals(cars.getCar(i).getReference(), vehicle.getReference())) {
                    ControllerCarRemove.getInstance().requestRemoveCar(i);
                    cars.removeCar(i);
                    break;
                }
            }
            getFragmentManager().popBackStack();
        }
    }
}
