package ru.yandex.parking.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Touch listener for a DragSortListView: a touch on a row's drag handle starts dragging that row,
 * the row follows the finger and is dropped where the finger is lifted.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    /** Drag init mode: the drag starts as soon as the handle is touched. */
    public static final int ON_DOWN = 0;

    private final DragSortListView mList;
    private int mDragHandleId;
    private boolean mSortEnabled;
    private int mDragInitMode = ON_DOWN;

    public DragSortController(DragSortListView list) {
        mList = list;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    /** Only ON_DOWN starts drags; other modes leave the rows in place. */
    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    /** While a drag runs the touches are consumed, so the list does not scroll or click. */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final boolean wasDragging = mList.isDragging();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final int position = getHandlePosition((int) ev.getX(), y);
                if (mSortEnabled && mDragInitMode == ON_DOWN && position != AdapterView.INVALID_POSITION) {
                    mList.startDrag(position, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (wasDragging) {
                    mList.dragTo(y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (wasDragging) {
                    mList.stopDrag(y, ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
            default:
                break;
        }
        return wasDragging || mList.isDragging();
    }

    /** Item position whose shown drag handle is under x, y, or INVALID_POSITION. */
    private int getHandlePosition(int x, int y) {
        final int listPosition = mList.pointToPosition(x, y);
        final int position = listPosition - mList.getHeaderViewsCount();
        final int count = mList.getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
        if (listPosition == AdapterView.INVALID_POSITION || position < 0 || position >= count) {
            return AdapterView.INVALID_POSITION;
        }
        final View handle = getRow(position).findViewById(mDragHandleId);
        if (handle == null || !handle.isShown()) {
            return AdapterView.INVALID_POSITION;
        }
        final Rect rect = new Rect();
        handle.getDrawingRect(rect);
        mList.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }

    private View getRow(int position) {
        return mList.getChildAt(position + mList.getHeaderViewsCount() - mList.getFirstVisiblePosition());
    }

    /** The row itself floats. */
    @Override
    public View onCreateFloatView(int position) {
        return getRow(position);
    }
}
