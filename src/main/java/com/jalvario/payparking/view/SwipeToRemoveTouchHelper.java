/*
 * Lets list rows be swiped away but never dragged, and paints a themed background and an icon
 * behind a row as it moves. Which rows may be swiped, and what removing one means, are left to the
 * ItemRemover passed in.
 */
package com.jalvario.payparking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.jalvario.payparking.R;

public class SwipeToRemoveTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final ItemRemover adapter;
    private final Bitmap icon;
    private Paint paint = new Paint();

    public SwipeToRemoveTouchHelper(Context context, int dragDirs, int swipeDirs, Bitmap icon, ItemRemover adapter) {
        super(dragDirs, swipeDirs);
        this.icon = icon;
        this.adapter = adapter;

        // Reads the returnToMapBg colour from the current theme, falling back to transparent, and
        // recycles the TypedArray straight after reading.
        int[] attrs = new int[]{R.attr.returnToMapBg};
        TypedArray ta = context.obtainStyledAttributes(Utils.getCurrentTheme(), attrs);
        int defColor = ta.getColor(0, Color.TRANSPARENT);
        ta.recycle();
        paint.setColor(defColor);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false means a drag never reorders items.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                  int actionState, boolean isCurrentlyActive) {
        try {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                View itemView = viewHolder.itemView;
                // The icon box is a square one third of the row height, set one box width in from
                // the swiped edge and centred vertically; for a 90px row it spans 30px to 60px
                // from that edge.
                float height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                float width = height;

                RectF bg, icDst;
                // Positive dX means a swipe to the right, so the background fills from the left
                // edge to left plus dX; otherwise it fills from right plus dX to the right edge.
                if (dX > 0) {
                    bg = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX,
                            itemView.getBottom());

                    icDst = new RectF(itemView.getLeft() + width, itemView.getTop() + height,
                            itemView.getLeft() + 2 * width, itemView.getBottom() - height);

                } else {
                    bg = new RectF(itemView.getRight() + dX, itemView.getTop(),
                            itemView.getRight(), itemView.getBottom());

                    icDst = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + height,
                            itemView.getRight() - width, itemView.getBottom() - height);
                }
                c.drawRect(bg, paint);

                // The icon appears only once the row has moved more than three icon widths; a
                // 24px-wide bitmap shows after 72px.
                if (Math.abs(dX) > (icon.getWidth() * 3)) {
                    c.drawBitmap(icon, null, icDst, paint);
                } else {
                    c.drawRect(bg, paint);
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns off swiping for any holder the adapter does not count as an item.
        return !adapter.isItemViewHolder(viewHolder) ?
                0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removal is left entirely to the adapter, and the swipe direction is not used.
        adapter.remove(viewHolder);
    }

    public interface ItemRemover {
        boolean isItemViewHolder(RecyclerView.ViewHolder holder);

        void remove(RecyclerView.ViewHolder holder);
    }
}
