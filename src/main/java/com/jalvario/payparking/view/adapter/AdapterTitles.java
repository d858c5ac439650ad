/*
 * Each row is a TextView inflated from the picker item layout and filled with the subclass's title
 * for its position. The subclass also supplies the row count.
 */
package com.jalvario.payparking.view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;

/**
 * A list of plain titles for the snapping pickers; subclasses say where the titles come from.
 */
abstract class AdapterTitles extends RecyclerView.Adapter<AdapterTitles.ViewHolder> {

    /**
     * May return null for a position; onBindViewHolder then shows an empty text.
     */
    @Nullable
    abstract String getTitle(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the picker item layout's root view to be a TextView, which the holder
        // keeps as its title.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String title = getTitle(position);
        holder.tvTitle.setText(title == null ? "" : title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvTitle = itemView;
        }
    }
}
