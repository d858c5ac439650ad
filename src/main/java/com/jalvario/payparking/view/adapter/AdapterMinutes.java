package com.jalvario.payparking.view.adapter;

import com.jalvario.payparking.controller.ControllerTimeSelect;

/**
 * The minute labels of ControllerTimeSelect; a position here is a position there.
 */
public final class AdapterMinutes extends AdapterTitles {

    @Override
    String getTitle(int position) {
        return ControllerTimeSelect.getInstance().getMinutesTitle(position);
    }

    @Override
    public int getItemCount() {
        return ControllerTimeSelect.getInstance().getMinutesSelectCount();
    }
}
