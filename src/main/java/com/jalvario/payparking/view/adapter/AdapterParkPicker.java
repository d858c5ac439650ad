package com.jalvario.payparking.view.adapter;

import com.jalvario.payparking.controller.ControllerParkPicker;

/**
 * The names of the parkings loaded by ControllerParkPicker, in its order.
 */
public final class AdapterParkPicker extends AdapterTitles {

    @Override
    String getTitle(int position) {
        return ControllerParkPicker.getInstance().getTitle(position);
    }

    @Override
    public int getItemCount() {
        return ControllerParkPicker.getInstance().getItemsCount();
    }
}
