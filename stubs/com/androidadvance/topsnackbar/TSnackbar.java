/*
 * Stand-in for the top-snackbar library's TSnackbar: a text bar shown at the top of the nearest
 * FrameLayout at or above the given view (the window content at worst, which is one) and
 * removed after the duration.
 */
package com.androidadvance.topsnackbar;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    public static final int LENGTH_SHORT = -1;

    private static final long SHORT_MILLIS = 1500;

    private final FrameLayout mParent;
    private final TextView mView;

    private TSnackbar(FrameLayout parent, TextView view) {
        mParent = parent;
        mView = view;
    }

    /** The duration is always LENGTH_SHORT, the only one there is. */
    public static TSnackbar make(View view, int resId, int duration) {
        View v = view;
        while (!(v instanceof FrameLayout)) {
            v = (View) v.getParent();
        }
        TextView text = new TextView(view.getContext());
        text.setText(resId);
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new TSnackbar((FrameLayout) v, text);
    }

    /** The bar itself, e.g. to set its background. */
    public View getView() {
        return mView;
    }

    public void show() {
        mParent.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mParent.removeView(mView);
            }
        }, SHORT_MILLIS);
    }
}
