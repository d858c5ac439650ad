/*
 * Shows the parks from ControllerParkPicker in a vertical list that snaps, along with the current
 * car's title and a proceed button. The snap helper records the adapter position of the view it
 * chooses into parkPosition. On proceed, onClick reads that position, stamps new coordinates on
 * the park, stores it in ControllerOrder and opens time selection. Tapping the car title opens car
 * selection. The car title is refreshed on every resume, so a change made there shows on return.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerParkPicker;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.Coords;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.adapter.AdapterParkPicker;

public final  class FragmentParkSelect extends FragmentBase implements View.OnClickListener {

    RecyclerView rvParkPicker;
    private TextView carTitle;
    /**
     * The park index that proceed will use. It starts at 0 and is written by the start-up search
     * and by the snap helper.
     */
    int parkPosition;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.park_select");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        ((ActivityBase)getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvParkPicker = (RecyclerView) view.findViewById(R.id.rvParkNumber);
        rvParkPicker.setLayoutManager(new LinearLayoutManager(getContext()));
        rvParkPicker.setAdapter(new AdapterParkPicker());
        carTitle = (TextView) view.findViewById(R.id.tvCar);
        // findSnapView is called by the snap helper whenever it chooses the view to snap to.
        // Besides returning that view, this override records its position. If the position is
        // NO_POSITION, parkPosition keeps its last value.
        SnapHelper snapHelper = new LinearSnapHelper(){
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View snapView = super.findSnapView(layoutManager);
                // view  находится по центру в recyclerView
                if (snapView != null) {
                    int position = rvParkPicker.getChildAdapterPosition(snapView);
                    if(position != RecyclerView.NO_POSITION) {
                        parkPosition = position; // Это позиция центрального View на экране
                    }
                }
                return snapView;
            }
        };
        snapHelper.attachToRecyclerView(rvParkPicker);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
        view.findViewById(R.id.tvCar).setOnClickListener(this);
        // Starts the picker at the parking chosen on the map when the list holds it, else at the
        // first item.
        ControllerParkPicker picker = ControllerParkPicker.getInstance();
        Park chosen = picker.getPark(PayparkingLib.getParkName());
        // The search only runs when a park matches the name from PayparkingLib, and it compares by
        // reference. For example, with items A, B, C and chosen being B, i = 1 matches and
        // parkPosition becomes 1. With no match, parkPosition keeps its current value.
        for (int i = 0; chosen != null && i < picker.getItemsCount(); i++) {
            if (picker.getPark(i) == chosen) parkPosition = i;
        }
        // Once this animated scroll settles, the snap helper may overwrite parkPosition with the
        // item that ends up centred.
        rvParkPicker.smoothScrollToPosition(parkPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        carTitle.setText(ControllerOrder.getInstance().getCarTitle());
        getActivity().setTitle(getString(R.string.fragment_park_select_title));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.flProceed) {
            // getPark may return null for parkPosition. Coordinates are only set on a non-null
            // park, but setPark and navigation still run either way.
            Park park = ControllerParkPicker.getInstance().getPark(parkPosition);
            if (park != null) {
                park.setCoordinates(Coords.makeCoords());
            }
            ControllerOrder.getInstance().setPark(park);
            NavigationHelper.getInstance().navigateParkTimeSelect();
        } else if(v.getId() == R.id.tvCar) {
            // The false argument is passed through to NavigationHelper unchanged.
            NavigationHelper.getInstance().navigateAllCarSelect(false);
        }
    }
}
