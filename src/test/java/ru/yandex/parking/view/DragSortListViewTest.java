package ru.yandex.parking.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import roboguice.RoboGuice;
import ru.yandex.parking.R;
import ru.yandex.parking.activity.PlateNumbersActivity;
import ru.yandex.parking.storage.Storage;

/** Reordering plates by dragging their handles on the plate list screen, as a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private DragSortListView mList;

    @Test
    public void dropMovesPlateToRowUnderFinger() {
        Storage storage = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Storage.class);
        storage.setPlateNumbers(Arrays.asList("a111aa77", "b222bb77", "c333cc77"));
        PlateNumbersActivity activity = Robolectric.buildActivity(PlateNumbersActivity.class).setup().get();
        mList = (DragSortListView) activity.findViewById(R.id.touch_list_view);
        shadowOf(Looper.getMainLooper()).idle();

        // First row onto the second: the list has a section header above the rows.
        drag(0, R.id.handle_image, row(1).getTop() + 5);
        assertEquals(Arrays.asList("b222bb77", "a111aa77", "c333cc77"), storage.getPlateNumbers());
        // Last row lifted into the header: onto the first.
        drag(2, R.id.handle_image, 1);
        assertEquals(Arrays.asList("c333cc77", "b222bb77", "a111aa77"), storage.getPlateNumbers());
        // First row dropped below the footer: onto the last.
        drag(0, R.id.handle_image, mList.getHeight() - 1);
        assertEquals(Arrays.asList("b222bb77", "a111aa77", "c333cc77"), storage.getPlateNumbers());
        // Touched off the handle (the plate text), the row stays.
        drag(0, R.id.label_text, row(2).getTop() + 5);
        assertEquals(Arrays.asList("b222bb77", "a111aa77", "c333cc77"), storage.getPlateNumbers());
    }

    private View row(int position) {
        return mList.getChildAt(position + mList.getHeaderViewsCount() - mList.getFirstVisiblePosition());
    }

    /** Presses the view with id in the row at position, moves the finger to y and lifts it. */
    private void drag(int position, int id, int y) {
        View view = row(position).findViewById(id);
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        mList.offsetDescendantRectToMyCoords(view, rect);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(down, MotionEvent.ACTION_MOVE, rect.centerX(), (rect.centerY() + y) / 2);
        touch(down, MotionEvent.ACTION_MOVE, rect.centerX(), y);
        touch(down, MotionEvent.ACTION_UP, rect.centerX(), y);
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mList.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
