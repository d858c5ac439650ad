package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be reordered by dragging. A controller set as the list's touch listener
 * starts, moves and ends the drag; the row from the float view manager follows the finger and,
 * on release, the drop listener gets the row's old and new positions. Positions count adapter
 * items only, without header and footer views.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        /** Returns the shown row view of the item at position, to be moved with the finger. */
        View onCreateFloatView(int position);
    }

    private DropListener mDropListener;
    private FloatViewManager mFloatViewManager;
    private boolean mDragEnabled = true;

    private View mFloatView;
    private int mSrcPos;
    private int mDownY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    boolean isDragging() {
        return mFloatView != null;
    }

    /** Starts dragging the item at position, touched at y. */
    void startDrag(int position, int y) {
        if (!mDragEnabled || mFloatView != null || mFloatViewManager == null) {
            return;
        }
        mFloatView = mFloatViewManager.onCreateFloatView(position);
        if (mFloatView != null) {
            mSrcPos = position;
            mDownY = y;
            // Lifted above the other rows, so it is drawn over them.
            mFloatView.setTranslationZ(4 * getResources().getDisplayMetrics().density);
        }
    }

    void dragTo(int y) {
        mFloatView.setTranslationY(y - mDownY);
    }

    /**
     * Puts the row back; with drop, the item moves to the row under y, the first or the last one
     * when y is above or below them.
     */
    void stopDrag(int y, boolean drop) {
        mFloatView.setTranslationY(0);
        mFloatView.setTranslationZ(0);
        mFloatView = null;
        final int to = getItemPosition(y);
        if (drop && mDropListener != null && to != mSrcPos) {
            mDropListener.drop(mSrcPos, to);
        }
    }

    private int getItemPosition(int y) {
        final int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        for (int i = 0; i < getChildCount() && y >= getChildAt(i).getBottom(); i++) {
            position++;
        }
        return Math.max(0, Math.min(count - 1, position));
    }
}
