/*
 * Shows the user's cars from the car list controller and lets a swipe remove one. onViewCreated
 * builds the adapter and attaches the swipe helper with a bitmap icon. onResume registers
 * CarListListener and asks the controller to reload, and each answer refreshes the adapter, with a
 * snackbar on failure. A tap on a car reaches onVehicleClick, which FragmentListCarFromSettings
 * overrides to edit the car instead, and the add row goes to the add-car screen.
 */
package com.jalvario.payparking.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.SwipeToRemoveTouchHelper;
import com.jalvario.payparking.view.Utils;
import com.jalvario.payparking.view.adapter.AdapterCarList;

/**
 * The user's cars, reloaded on every resume; a swipe removes a car. Choosing a car puts it into
 * the order, makes it the default and goes on to the parking choice.
 */
public class FragmentListCar extends FragmentBase implements AdapterCarList.VehicleClickListener {

    /**
     * Assigned only in onViewCreated, so it always belongs to the current view's RecyclerView.
     */
    AdapterCarList adapter;
    private final CarListListener listener = new CarListListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.car_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        RecyclerView rvItems = (RecyclerView) view.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AdapterCarList(getContext(), this);
        rvItems.setAdapter(adapter);
        // Both horizontal directions are passed to the swipe helper along with the rendered icon
        // and the adapter.
        new ItemTouchHelper(new SwipeToRemoveTouchHelper(getContext(), 0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, getRemoveIcon(), adapter))
                .attachToRecyclerView(rvItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.payparking_cars);
        ControllerCarList.getInstance().addListCarUpdateListener(listener);
        // The list is fetched again on every resume, so changes made on the add or edit screens
        // show up on return.
        ControllerCarList.getInstance().updateListCar();
    }

    @Override
    public void onPause() {
        ControllerCarList.getInstance().removeListCarUpdateListener(listener);
        super.onPause();
    }

    /**
     * The swipe helper draws a bitmap, so the drawable is rendered into one.
     */
    private Bitmap getRemoveIcon() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.delete_icon_alt);
        // The bitmap takes the drawable's intrinsic size, and setBounds makes the drawable fill
        // exactly that area before it is drawn through a Canvas onto the bitmap.
        Bitmap icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        drawable.draw(new Canvas(icon));
        return icon;
    }

    @Override
    public void onAddVehicleClick(boolean isBack) {
        NavigationHelper.getInstance().navigateAddCar(true, isBack);
    }

    @Override
    public void onVehicleClick(@NonNull Vehicle vehicle) {
        // Both stores are updated before navigation, so the next screen already sees the chosen
        // car.
        ControllerOrder.getInstance().setCar(vehicle);
        ControllerStorage.getInstance().setDefaultAuto(vehicle.getReference());
        NavigationHelper.getInstance().navigateParkSelect();
    }

    class CarListListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() != null) {
                // The adapter is refreshed even on failure, so it shows whatever the controller
                // holds, and the snackbar then reports the error.
                adapter.notifyDataSetChanged();
                if (!state.isUpdateOK()) {
                    Utils.showErrorSnackbar(getView(), R.string.error_try_later);
                }
            }
        }
    }
}
