/*
 * Default marker styling for parking items. It copies the item's state-list icon, puts the copy
 * into the empty drawable state, and gives the item priority 1. Subclasses change only the state
 * array and the priority. A density-based divisor is computed once at construction and is used
 * when an adjusted marker height is worked out.
 */
package ru.yandex.parking.map;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

public class BaseParkingOverlayState implements ParkingOverlayState {

    public static final int APPX_LAYOUT_ERR = 10;

    private final double mShift;

    public BaseParkingOverlayState(DisplayMetrics metrics) {
        mShift = calculateShift(metrics);
    }

    @Override
    public void adjustOverlay(ParkingOverlayItem overlayItem) {
        // The icon must be a StateListDrawable or the cast throws; newDrawable gives a separate
        // instance, so setting its state does not change other items built from the same icon.
        StateListDrawable drawable = (StateListDrawable) overlayItem.getDrawable().getConstantState().newDrawable();
        drawable.setState(getIconState());

        overlayItem.setDrawable(drawable);
        overlayItem.setPriority(getPriority());
    }

    /**
     * Empty state array, so the default, non-selected drawable of the list is shown.
     */
    protected int[] getIconState() {
        return new int[0];
    }

    protected byte getPriority() {
        return 1;
    }

    /**
     * Trims APPX_LAYOUT_ERR pixels off the icon height and divides by the shift; a 100 px icon on
     * an xhigh screen gives (100 - 10) / 1.1 = 81.8, truncated to 81.
     */
    protected int calculateAdjustedHeight(ParkingOverlayItem overlayItem) {
        Drawable d = overlayItem.getDrawable();
        int h = d.getIntrinsicHeight() - APPX_LAYOUT_ERR;
        return (int) (h / mShift);
    }

    /**
     * Densities not listed, including medium and low, use a divisor of 1.0, so the height is left
     * unchanged apart from the trim.
     */
    protected double calculateShift(DisplayMetrics metrics) {
        double shift;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                shift = 1.04;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                shift = 1.1;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                shift = 1.15;
                break;
            default:
                shift = 1.0;
                break;
        }
        return shift;
    }

    protected double getShift() {
        return mShift;
    }

}
