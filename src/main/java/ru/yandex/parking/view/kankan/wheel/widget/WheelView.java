package ru.yandex.parking.view.kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.parking.view.kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical wheel of items with the current one in the middle. Dragging moves one item per item
 * height of finger travel; every change of the current item reaches the changing listeners. A
 * cyclic wheel wraps around its ends; otherwise the slots past them are empty.
 */
public class WheelView extends LinearLayout {

    /** Items shown at once: the current one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keeps the current item in the middle when the items do not fit.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Items keep their own heights even when they do not fit; the centre gravity then puts the
     * middle one, the current item, on the wheel's middle line.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        removeAllViews();
        final int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count > 0 && mCurrentItem >= count) {
            setCurrentItem(count - 1);
        }
        updateItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        updateItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * A cyclic wheel wraps an index out of range; otherwise it is ignored. The change is
     * immediate either way, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        final int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != mCurrentItem) {
            final int old = mCurrentItem;
            mCurrentItem = index;
            updateItems();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Binds the visible slots to the items around the current one, reusing their views. */
    private void updateItems() {
        if (mViewAdapter == null) {
            return;
        }
        final int count = mViewAdapter.getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            final View old = getChildAt(i);
            int index = mCurrentItem + i - VISIBLE_ITEMS / 2;
            if (mCyclic && count > 0) {
                index = (index % count + count) % count;
            }
            final View view = index >= 0 && index < count
                    ? mViewAdapter.getItem(index, old, this) : mViewAdapter.getEmptyItem(old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down brings the previous item to the middle.
                final int itemHeight = getChildAt(VISIBLE_ITEMS / 2).getHeight();
                while (itemHeight > 0 && Math.abs(event.getY() - mLastY) >= itemHeight) {
                    final int step = event.getY() > mLastY ? -1 : 1;
                    mLastY -= step * itemHeight;
                    setCurrentItem(mCurrentItem + step);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
