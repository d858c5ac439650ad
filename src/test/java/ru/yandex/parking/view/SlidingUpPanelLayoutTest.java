/*
 * Inflates RootActivity's layout into a plain Activity and wires the card panel to the drawer's
 * full handler. A listener logs each state callback into mHeard and keeps the last slide offset.
 * The test then walks the panel through show, drag, collapse and hide. After each step assertState
 * checks the whole callback log, the offset and the drawer's top, so each expected string includes
 * all earlier callbacks.
 */
package ru.yandex.parking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.yandex.parking.R;

/** The map screen's card panel in RootActivity's layout, set up and driven as RootActivity does. */
@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

    /**
     * Callback names in the order they arrived, each followed by a space.
     */
    private final StringBuilder mHeard = new StringBuilder();
    private float mOffset;
    private SlidingUpPanelLayout mPanel;
    private ParkingDrawerView mDrawer;

    @Test
    public void showDragCollapseHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.root_activity);
        mPanel = (SlidingUpPanelLayout) activity.findViewById(R.id.root_sliding_panel);
        mDrawer = (ParkingDrawerView) activity.findViewById(R.id.parking_drawer);
        mPanel.setEnableDragViewTouchEvents(true);
        // The full handler is the view that drag presses, so it has to be the panel's drag view.
        mPanel.setDragView(mDrawer.getFullHandler());
        mPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float offset) {
                assertEquals(mDrawer, panel);
                mOffset = offset;
            }
            @Override
            public void onPanelCollapsed(View panel) { mHeard.append("collapsed "); }
            @Override
            public void onPanelExpanded(View panel) { mHeard.append("expanded "); }
            @Override
            public void onPanelAnchored(View panel) { mHeard.append("anchored "); }
            @Override
            public void onPanelHidden(View panel) { mHeard.append("hidden "); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        int height = mPanel.getHeight();
        int full = mPanel.getPanelFullHeight();
        // Travel between the collapsed top (height - full) and the expanded top (0).
        int range = height - full;
        assertTrue(mPanel.isPanelHidden());
        // When hidden, the drawer sits at the panel's bottom edge, out of sight.
        assertEquals(height, mDrawer.getTop());

        // Shown: collapsed at the full height; a second show changes nothing.
        mPanel.showPanel();
        // The log below holds a single collapsed, so the repeat call reports nothing.
        mPanel.showPanel();
        assertState("collapsed ", 0, height - full);
        // Dragged up by the card's handle: half the range anchors, further up expands.
        drag(range / 2);
        assertState("collapsed anchored ", 0.5f, height - full - range / 2);
        assertTrue(mPanel.isPanelAnchored());
        // Another two fifths of the range ends the drag at nine tenths of it, and the panel
        // settles fully expanded at offset 1 and top 0.
        drag(range * 2 / 5);
        assertState("collapsed anchored expanded ", 1, 0);
        assertTrue(mPanel.isPanelExpanded());
        // Back collapses; the short card is lower; no drag while sliding is off.
        mPanel.collapsePanel();
        mPanel.setPanelShortHeight();
        mPanel.setSlidingEnabled(false);
        drag(range / 2);
        // The drag had no effect: only the collapse is logged, and the top sits one short-card
        // height above the bottom.
        assertState("collapsed anchored expanded collapsed ", 0,
                height - (int) activity.getResources().getDimension(R.dimen.parking_card_panel_short_size));
        // Hidden: below the bottom, offset negative as RootActivity's location buttons expect.
        mPanel.hidePanel();
        assertTrue(mPanel.isPanelHidden());
        // The hidden offset is only known to be negative, so it is read back and reused as the
        // expected offset.
        assertTrue(mOffset < 0);
        assertState("collapsed anchored expanded collapsed hidden ", mOffset, height);
        // A hidden panel neither collapses nor drags.
        mPanel.collapsePanel();
        mPanel.setSlidingEnabled(true);
        drag(range / 2);
        // Nothing new is logged, and the panel stays at the bottom edge.
        assertState("collapsed anchored expanded collapsed hidden ", mOffset, height);
    }

    private void assertState(String heard, float offset, int top) {
        // Idles first so that settling and callbacks finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, mHeard.toString());
        assertEquals(offset, mOffset, 0.001f);
        assertEquals(top, mDrawer.getTop());
    }

    /** Drags the full handler up by dy pixels, past the touch slop first. */
    private void drag(int dy) {
        Rect handle = new Rect();
        mDrawer.getFullHandler().getDrawingRect(handle);
        // Converts the handle's own rectangle into panel coordinates, where the touches are
        // dispatched.
        mPanel.offsetDescendantRectToMyCoords(mDrawer.getFullHandler(), handle);
        float x = handle.exactCenterX();
        float y = handle.exactCenterY();
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, MotionEvent.ACTION_MOVE, x, y - 20);
        touch(down, MotionEvent.ACTION_MOVE, x, y - dy / 2);
        touch(down, MotionEvent.ACTION_MOVE, x, y - dy);
        touch(down, MotionEvent.ACTION_UP, x, y - dy);
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mPanel.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
