/*
 * Supplies a wheel widget with minute labels taken from an array the caller passes in, each
 * written zero-padded to two digits, so 5 becomes "05".
 */
package ru.yandex.parking.adapter;

import android.content.Context;

import ru.yandex.parking.R;
import ru.yandex.parking.view.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Time picker adapter
 */
public class MinutesPickerAdapter extends AbstractWheelTextAdapter {
    private static final String FORMAT = "%02d";

    // Минуты
    private int[] items;

    /**
     * Constructor
     * @param context
     */
    public MinutesPickerAdapter(Context context, int[] items) {
        super(context, R.layout.time_picker_number_view);
        // The array is kept by reference, so later changes to the caller's array show in the
        // wheel.
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array give null instead of throwing.
        if (index >= 0 && index < items.length) {
            int value = items[index];
            return String.format(FORMAT, value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
