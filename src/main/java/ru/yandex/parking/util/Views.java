/*
 * Bulk setters for visibility, enabled and clickable state over varargs views, plus a trimmed text
 * reader and a dp-to-pixel conversion. The three visibility setters funnel into one private loop.
 */
package ru.yandex.parking.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers; the setters apply to every view passed, and skip a null one.
 */
public final class Views {

    private Views() {
    }

    public static void setVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void setInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    public static void setGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static boolean isVisible(View view) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false; the view must not be null
        // here.
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setEnabled(View... views) {
        for (View view : views) {
            if (view != null) view.setEnabled(true);
        }
    }

    public static void setDisabled(View... views) {
        for (View view : views) {
            if (view != null) view.setEnabled(false);
        }
    }

    /**
     * One flag applies to every view, where the enable pair has a method for each value.
     */
    public static void setClickable(boolean clickable, View... views) {
        for (View view : views) {
            if (view != null) view.setClickable(clickable);
        }
    }

    /**
     * The text with surrounding spaces trimmed.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static int convertDpiToPixels(Context context, int dp) {
        // Scales by the display density and rounds to the nearest pixel: 3 dp at density 1.5 is
        // 4.5, which Math.round makes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }
}
