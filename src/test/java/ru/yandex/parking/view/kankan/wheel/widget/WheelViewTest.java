/*
 * Inflates the time picker layout, gives the hour wheel a HoursPickerAdapter and the minute wheel
 * a four-value MinutesPickerAdapter, both cyclic, and logs every change through one shared
 * listener. Drags move the wheels by whole item heights. The log, the current item and the text
 * that centre reads at the middle line show where each wheel lands.
 */
package ru.yandex.parking.view.kankan.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.yandex.parking.R;
import ru.yandex.parking.adapter.HoursPickerAdapter;
import ru.yandex.parking.adapter.MinutesPickerAdapter;

/** The payment screen's hour and minute wheels, set up as PaymentActivity does, turned by finger. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Changes as h or m, then the old index, >, the new index and a space.
     */
    private final StringBuilder mHeard = new StringBuilder();

    @Test
    public void dragReachesChangedListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.time_picker_activity);
        WheelView hours = (WheelView) activity.findViewById(R.id.hour);
        WheelView mins = (WheelView) activity.findViewById(R.id.mins);
        OnWheelChangedListener listener = (wheel, oldValue, newValue) ->
                mHeard.append(wheel == hours ? "h" : "m").append(oldValue).append('>').append(newValue).append(' ');
        hours.setViewAdapter(new HoursPickerAdapter(activity));
        hours.addChangingListener(listener);
        hours.setCyclic(true);
        // Set after the listener is added, so the move from 0 to 1 is logged; the minute wheel's
        // later setCurrentItem(0) logs nothing.
        hours.setCurrentItem(1);
        mins.setViewAdapter(new MinutesPickerAdapter(activity, new int[] {0, 15, 30, 45}));
        mins.setCyclic(true);
        mins.addChangingListener(listener);
        mins.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("h0>1 ", mHeard.toString());
        assertEquals("01", centre(hours));
        assertEquals("00", centre(mins));

        // Up by one item brings the next hour; down by three goes back past 0 to 12.
        int item = hours.getChildAt(2).getHeight();
        drag(hours, -item);
        // Three items down steps back one at a time, and the cyclic wheel wraps from 0 to 12.
        drag(hours, 3 * item);
        // One item down on the minute wheel wraps from 0 to index 3, which shows 45.
        drag(mins, item);
        assertEquals("h0>1 h1>2 h2>1 h1>0 h0>12 m0>3 ", mHeard.toString());
        assertEquals(12, hours.getCurrentItem());
        assertEquals("12", centre(hours));
        assertEquals("45", centre(mins));
    }

    /** The text shown across the wheel's middle line. */
    private static String centre(WheelView wheel) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            // The child straddling half the wheel's height is the one on the middle line; the
            // method returns null if none does.
            if (child.getTop() <= wheel.getHeight() / 2 && wheel.getHeight() / 2 < child.getBottom()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private static void drag(WheelView wheel, int dy) {
        long down = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        touch(wheel, down, MotionEvent.ACTION_DOWN, x, y);
        touch(wheel, down, MotionEvent.ACTION_MOVE, x, y + dy / 2f);
        touch(wheel, down, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(wheel, down, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idles so that scrolling and listener calls complete before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
