/*
 * Selected marker styling: the selected drawable state and priority 2 instead of the base priority
 * 1.
 */
package ru.yandex.parking.map;

import android.util.DisplayMetrics;

public class SelectedParkingOverlayState extends BaseParkingOverlayState {

    public SelectedParkingOverlayState(DisplayMetrics metrics) {
        super(metrics);
    }

    @Override
    public int[] getIconState() {
        // Puts the state-list icon into its state_selected entry.
        return new int[]{android.R.attr.state_selected};
    }

    @Override
    public byte getPriority() {
        return 2;
    }

}
