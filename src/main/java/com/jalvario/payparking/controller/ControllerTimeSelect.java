/*
 * Builds the zero-padded hour and minute labels for a time picker and maps between picker
 * positions and labels. init must run first. Until then both lists are null, counts are 0, titles
 * are null, positions are 0 and the defaults are "0".
 */
package com.jalvario.payparking.controller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ControllerTimeSelect {

    private static final String TIME_FORMAT = "%02d";

    private static ControllerTimeSelect instance;

    private ArrayList<String> dataMinutes;
    private ArrayList<String> dataHours;

    public static synchronized ControllerTimeSelect getInstance() {
        if (instance == null) {
            instance = new ControllerTimeSelect();
        }
        return instance;
    }

    public void init(Context context) {
        // The step between minute labels comes from the list_minutes_interval resource.
        int interval = context.getResources().getInteger(R.integer.list_minutes_interval);
        dataMinutes = new ArrayList<>();
        // Walks 0 to 59 in steps of interval; for example, an interval of 15 gives "00", "15",
        // "30" and "45".
        for (int i = 0; i < TimeUnit.MINUTES.toSeconds(1); i += interval) {
            dataMinutes.add(String.format(Locale.getDefault(), TIME_FORMAT, i));
        }

        dataHours = new ArrayList<>();
        // Builds 24 labels, "00" to "23".
        for (int i = 0; i < TimeUnit.DAYS.toHours(1); i++) {
            dataHours.add(String.format(Locale.getDefault(), TIME_FORMAT, i));
        }
    }

    public int getMinutesSelectCount() {
        return dataMinutes == null ? 0 : dataMinutes.size();
    }

    @Nullable
    public String getMinutesTitle(int position) {
        // A negative or out-of-range position returns null rather than throwing.
        return dataMinutes == null || position < 0 || position >= dataMinutes.size() ?
                null :
                dataMinutes.get(position);
    }

    public int getHoursSelectCount() {
        return dataHours == null ? 0 : dataHours.size();
    }

    @Nullable
    public String getHoursTitle(int position) {
        return dataHours == null || position < 0 || position >= dataHours.size() ?
                null :
                dataHours.get(position);
    }

    public int getHoursPosition(String hours) {
        if (dataHours == null || TextUtils.isEmpty(hours)) {
            return 0;
        }

        for (int i = 0; i < dataHours.size(); i++) {
            if (TextUtils.isEmpty(dataHours.get(i))) {
                continue;
            }
            // Matches the exact label, so "5" does not find "05". An unmatched label falls back to
            // position 0.
            if (dataHours.get(i).equals(hours)) {
                return i;
            }
        }

        return 0;

    }

    public int getMinutesPosition(String minutes) {
        if (dataMinutes == null || TextUtils.isEmpty(minutes)) {
            return 0;
        }

        for (int i = 0; i < dataMinutes.size(); i++) {
            if (TextUtils.isEmpty(dataMinutes.get(i))) {
                continue;
            }
            // Same lookup for minutes. A minute that is not on the interval grid, such as "07"
            // with interval 15, returns 0.
            if (dataMinutes.get(i).equals(minutes)) {
                return i;
            }
        }

        return 0;
    }

    public String getDefaultMinutes() {
        // The first minute label, which is "00" after init.
        return getMinutesSelectCount() == 0 ? "0" : getMinutesTitle(0);
    }

    public String getDefaultHours() {
        // Picks the second hour label, "01" after init, so the hour defaults to 1 rather than 0.
        // With fewer than two labels it falls back to "0".
        return getHoursSelectCount() < 2 ? "0" : getHoursTitle(1);
    }
}
