package com.jalvario.payparking.view.adapter;

import com.jalvario.payparking.controller.ControllerTimeSelect;

/**
 * The hour labels of ControllerTimeSelect; a position here is a position there.
 */
public final class AdapterHours extends AdapterTitles {

    @Override
    String getTitle(int position) {
        return ControllerTimeSelect.getInstance().getHoursTitle(position);
    }

    @Override
    public int getItemCount() {
        return ControllerTimeSelect.getInstance().getHoursSelectCount();
    }
}
