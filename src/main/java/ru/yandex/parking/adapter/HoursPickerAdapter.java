/*
 * Supplies a wheel widget with hour labels: index i maps to minValue + i, written as two
 * zero-padded digits, over the inclusive range 0 to 12.
 */
package ru.yandex.parking.adapter;

import android.content.Context;

import ru.yandex.parking.R;
import ru.yandex.parking.view.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Time picker adapter
 */
public class HoursPickerAdapter extends AbstractWheelTextAdapter {
    // Минимальное значение
    private int minValue = 0;
    // Максимальное значение
    private int maxValue = 12;

    // Formatting
    private String format = "%02d";

    /**
     * Constructor
     * @param context
     */
    public HoursPickerAdapter(Context context) {
        super(context, R.layout.time_picker_number_right_view);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0..12 gives 13 items; index 12 yields "12", and index 13
        // fails the bounds check in getItemText and yields null.
        return maxValue - minValue + 1;
    }
}
