/*
 * Shows a short text in a popup placed just above an anchor view, using a dp-to-pixel conversion
 * for the overlap; dismissing the popup calls Views.setInvisible on the anchor.
 */
package ru.yandex.parking.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ru.yandex.parking.R;

public class Popups {
    public static PopupWindow showPopup(final Activity act, final View anchor, String text) {
        final View popupView = act.getLayoutInflater().inflate(R.layout.popup_view, null);

        TextView popupText = (TextView) popupView.findViewById(R.id.text);
        popupText.setText(text);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measuring before showing gives the popup a height, which the offset on the next line
        // needs.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A dropdown starts at the anchor's bottom edge, and this offset moves it up by the anchor
        // and popup heights and then 10dp back down, so it overlaps the anchor; with an anchor of
        // 48px, a popup of 100px and 10dp = 20px, the offset is -128.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - popupView.getMeasuredHeight() + dpToPx(10, act));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Views.setInvisible(anchor);
            }
        });

        return popupWindow;
    }

    public static int dpToPx(int dp, Context ctx) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal physical dpi over the default 160, e.g. 10dp at xdpi
        // 320 gives 20px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}
