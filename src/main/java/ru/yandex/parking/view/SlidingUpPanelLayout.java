package ru.yandex.parking.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ru.yandex.parking.R;

/**
 * Holds two children: the main content, laid out over the whole area, and a panel laid over it
 * that slides up from the bottom. Collapsed, the panel shows its top getPanelHeight() pixels;
 * anchored, it is halfway between that and expanded; expanded, it shows its whole height; hidden,
 * it sits just below the bottom edge. The panel starts hidden and is dragged by its drag view.
 * Its collapsed height is the full one (R.dimen.parking_card_panel_size) or the short one
 * (R.dimen.parking_card_panel_short_size). State changes are immediate.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Slide offset of the anchored state. */
    private static final float ANCHOR_POINT = 0.5f;

    private enum State { EXPANDED, ANCHORED, COLLAPSED, HIDDEN }

    private final int mFullHeight;
    private final int mShortHeight;
    private final int mTouchSlop;
    private int mPanelHeight;
    private State mState = State.HIDDEN;
    // 0 collapsed, 1 expanded; the position of a visible panel.
    private float mSlideOffset;
    private View mDragView;
    private boolean mSlidingEnabled = true;
    private boolean mDragViewTouchEvents;
    private PanelSlideListener mListener;

    private float mDownX, mDownY, mDownOffset;
    private boolean mDownOnDragView, mDragging;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFullHeight = (int) getResources().getDimension(R.dimen.parking_card_panel_size);
        mShortHeight = (int) getResources().getDimension(R.dimen.parking_card_panel_short_size);
        mPanelHeight = mFullHeight;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Offsets run from 0 (collapsed) to 1 (expanded). A hidden panel reports a negative offset:
     * its collapsed height as a share of the slide range.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /** Does nothing; override what is needed. */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
        }

        @Override
        public void onPanelExpanded(View panel) {
        }

        @Override
        public void onPanelAnchored(View panel) {
        }

        @Override
        public void onPanelHidden(View panel) {
        }
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    /** The view the panel is dragged by; without one the whole panel is. */
    public void setDragView(View dragView) {
        mDragView = dragView;
    }

    /**
     * When true the drag view gets its own touches (clicks, taps) and the panel only takes over
     * once they turn into a vertical drag.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        mDragViewTouchEvents = enabled;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    public int getPanelFullHeight() {
        return mFullHeight;
    }

    public void setPanelFullHeight() {
        mPanelHeight = mFullHeight;
        requestLayout();
    }

    public void setPanelShortHeight() {
        mPanelHeight = mShortHeight;
        requestLayout();
    }

    public boolean isPanelHidden() {
        return mState == State.HIDDEN;
    }

    public boolean isPanelAnchored() {
        return mState == State.ANCHORED;
    }

    public boolean isPanelExpanded() {
        return mState == State.EXPANDED;
    }

    /** A hidden panel comes up collapsed. */
    public void showPanel() {
        if (mState == State.HIDDEN) {
            setState(State.COLLAPSED);
        }
    }

    public void hidePanel() {
        if (mState != State.HIDDEN) {
            setState(State.HIDDEN);
        }
    }

    /** Only an anchored or expanded panel collapses. */
    public void collapsePanel() {
        if (mState == State.ANCHORED || mState == State.EXPANDED) {
            setState(State.COLLAPSED);
        }
    }

    /**
     * Moves the panel to the state's position and reports the slide, then the state if it
     * changed.
     */
    private void setState(State state) {
        final boolean changed = state != mState;
        mState = state;
        mSlideOffset = state == State.EXPANDED ? 1 : state == State.ANCHORED ? ANCHOR_POINT : 0;
        requestLayout();
        if (mListener == null) {
            return;
        }
        final View panel = getChildAt(1);
        mListener.onPanelSlide(panel, getSlideOffset());
        if (!changed) {
            return;
        }
        switch (state) {
            case EXPANDED:
                mListener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                mListener.onPanelAnchored(panel);
                break;
            case COLLAPSED:
                mListener.onPanelCollapsed(panel);
                break;
            default:
                mListener.onPanelHidden(panel);
                break;
        }
    }

    private float getSlideOffset() {
        return mState == State.HIDDEN ? -(float) mPanelHeight / Math.max(1, getSlideRange()) : mSlideOffset;
    }

    /** How far the panel's top moves between collapsed and expanded. */
    private int getSlideRange() {
        return getChildAt(1).getMeasuredHeight() - mPanelHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        final View panel = getChildAt(1);
        final int top = mState == State.HIDDEN ? getHeight()
                : getHeight() - mPanelHeight - (int) (mSlideOffset * getSlideRange());
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    private boolean canSlide() {
        return mSlidingEnabled && mState != State.HIDDEN;
    }

    private boolean isDragViewUnder(float x, float y) {
        final View view = mDragView != null ? mDragView : getChildAt(1);
        if (!view.isShown()) {
            return false;
        }
        final Rect rect = new Rect();
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                mDownOnDragView = isDragViewUnder(mDownX, mDownY);
                mDragging = mDownOnDragView && !mDragViewTouchEvents;
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                final float dy = Math.abs(ev.getY() - mDownY);
                mDragging = mDownOnDragView && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX);
                return mDragging;
            default:
                return false;
        }
    }

    /**
     * Moves the panel with the finger between collapsed and expanded. On release it settles on
     * the nearest of collapsed, anchored and expanded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch.
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                mDragging = isDragViewUnder(ev.getX(), mDownY);
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                final int range = getSlideRange();
                if (mDragging && range > 0) {
                    final float offset = mDownOffset + (mDownY - ev.getY()) / range;
                    mSlideOffset = Math.max(0, Math.min(1, offset));
                    requestLayout();
                    if (mListener != null) {
                        mListener.onPanelSlide(getChildAt(1), mSlideOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setState(mSlideOffset >= (1 + ANCHOR_POINT) / 2 ? State.EXPANDED
                            : mSlideOffset >= ANCHOR_POINT / 2 ? State.ANCHORED : State.COLLAPSED);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
