/*
 * Builds StateListDrawable parking markers from app resources. The base marker is chosen by map
 * zoom, and a selected image is swapped in when the marker is selected or pressed. The context
 * arrives through the injected constructor and is kept for resource lookups.
 */
package ru.yandex.parking.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.google.inject.Inject;

import ru.yandex.parking.R;

public class Overlays {
    private Context mContext;

    /**
     * Icons factory.
     * 
     * @param context
     *            is used to access the resources
     */
    @Inject
    public Overlays(Context context) {
        mContext = context;
    }

    /**
     * Zoom 7 or 8 gives the small icon, zoom 6 or below and 14 or above the large one, and 9 to 13
     * the medium one. The 7/8 test runs first, so the <= 8 branch only catches zoom 6 and below.
     */
    private int getBaseIcon(int zoom) {
        int baseIconId;

        if (zoom == 7 || zoom == 8) {
            baseIconId = R.drawable.parking_s;
        } else if (zoom <= 8 || zoom >= 14) {
            baseIconId = R.drawable.parking_l;
        } else {
            baseIconId = R.drawable.parking_m;
        }
        return baseIconId;
    }

    /**
     * Synchronized on this instance, as is parkedOverlayDrawable, so the two never build at the
     * same time on one Overlays.
     */
    public synchronized StateListDrawable parkingOverlayDrawable(int zoom) {
        StateListDrawable list = new StateListDrawable();

        int selectedIconId = R.drawable.parking_selected;
        int defaultIconId = getBaseIcon(zoom);

        Resources resources = mContext.getResources();

        Drawable defaultIcon = resources.getDrawable(defaultIconId);
        Drawable selectedIcon = resources.getDrawable(selectedIconId);

        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // come last; selected and pressed both show the selected image.
        list.addState(new int[] { android.R.attr.state_selected }, selectedIcon);
        list.addState(new int[] { android.R.attr.state_pressed }, selectedIcon);
        list.addState(new int[0], defaultIcon);

        return list;
    }

    public synchronized StateListDrawable parkedOverlayDrawable() {
        StateListDrawable list = new StateListDrawable();

        int selectedIconId = R.drawable.parked_selected;
        int defaultIconId = R.drawable.parked;

        Resources resources = mContext.getResources();

        Drawable defaultIcon = resources.getDrawable(defaultIconId);
        Drawable selectedIcon = resources.getDrawable(selectedIconId);

        list.addState(new int[] { android.R.attr.state_selected }, selectedIcon);
        list.addState(new int[] { android.R.attr.state_pressed }, selectedIcon);
        list.addState(new int[0], defaultIcon);

        return list;
    }
}
