/*
 * Shows search suggestions with an optional title row on top: when the title is non-empty,
 * position 0 is the title and every item shifts down by one. getCount, getItem and isEnabled all
 * apply this offset. getView picks backgrounds and padding by position, giving the first item a
 * full cell and the last a bottom padding. Ranges from the suggestion metadata are drawn in bold,
 * and setTitle refreshes the list.
 */
package ru.yandex.parking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.SearchItem;
import ru.yandex.parking.proto.SuggestProtos;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class SearchListAdapter extends ArrayAdapter<SearchItem> {

    public SearchListAdapter(Context context, List<SearchItem> items, String title) {
        super(context, 0, items);
        this.mTitle = title;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;

        final ViewHolder viewHolder;
        if (null == v) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.search_item, null);
            viewHolder.mTopPadding = v.findViewById(R.id.top_padding);
            viewHolder.mBottomPadding = v.findViewById(R.id.bottom_padding);
            viewHolder.mTitle = (TextView) v.findViewById(R.id.title);
            viewHolder.mContent = (RelativeLayout) v.findViewById(R.id.content);
            viewHolder.mAddress = (TextView) v.findViewById(R.id.address);
            viewHolder.mRegion = (TextView) v.findViewById(R.id.region);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // With a title, position 0 shows only the title view, and all the item views are hidden.
        if (this.titleCount() > 0 && 0 == pos) {
            viewHolder.mTitle.setText(mTitle);

            Views.setVisible(viewHolder.mTitle);
            Views.setGone(viewHolder.mTopPadding, viewHolder.mBottomPadding, viewHolder.mContent);
        } else {
            // The first item sits at position titleCount(), so 1 with a title and 0 without; it
            // gets the full-cell background and the top padding.
            if (this.titleCount() + 0 == pos) {
                viewHolder.mContent.setBackgroundResource(R.drawable.margined_cell_full_selector);

                Views.setVisible(viewHolder.mTopPadding, viewHolder.mContent);
                Views.setGone(viewHolder.mBottomPadding, viewHolder.mTitle);

            } else if (getCount() == (pos + 1)) {
                // The last row, where pos + 1 == getCount() (for example position 4 with four
                // items and a title), gets the bottom padding. A one-item list matches the
                // first-item branch before this test, so it never reaches here.
                viewHolder.mContent.setBackgroundResource(R.drawable.margined_cell_down_selector);

                Views.setVisible(viewHolder.mBottomPadding, viewHolder.mContent);
                Views.setGone(viewHolder.mTopPadding, viewHolder.mTitle);

            } else {
                viewHolder.mContent.setBackgroundResource(R.drawable.margined_cell_down_selector);

                Views.setVisible(viewHolder.mContent);
                Views.setGone(viewHolder.mTopPadding, viewHolder.mBottomPadding, viewHolder.mTitle);
            }

            SearchItem item = getItem(pos);
            List<SuggestProtos.Highlight> highlights = null;
            if (item.getMetadata() != null) {
                highlights =  item.getMetadata().getHighlights();
            }

            if (!CollectionUtils.isEmpty(highlights)) {
                Spannable spStr = new SpannableString(item.getName());
                for (SuggestProtos.Highlight highlight : highlights) {
                    // Highlight ends are treated as inclusive, hence end + 1 for the exclusive
                    // span end; start 0 and end 2 make the first three characters bold.
                    spStr.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), highlight.getStart(), highlight.getEnd() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spStr.setSpan(new StyleSpan(Typeface.BOLD), highlight.getStart(), highlight.getEnd() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                viewHolder.mAddress.setText(spStr);
            } else {
                viewHolder.mAddress.setText(item.getName());
            }

            viewHolder.mRegion.setText(item.getDescription());
        }

        return v;
    }

    @Override
    public int getCount() {
        // Adds one for the title row, so three items with a title give 4.
        return super.getCount() + titleCount();
    }

    @Override
    public boolean isEnabled(int pos) {
        // The title row at position 0 cannot be clicked when it is present.
        return pos >= titleCount();
    }

    @Override
    public SearchItem getItem(int pos) {
        // Shifts the position back by the title offset, so with a title, list position 1 returns
        // item 0.
        return super.getItem(pos - titleCount());
    }

    public int titleCount() {
        // A null or empty title means there is no title row.
        return Strs.isNullOrEmpty(mTitle) ? 0 : 1;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        // The count and the item offset both depend on the title, so the list must be rebound.
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public View mTopPadding;
        public View mBottomPadding;
        public TextView mTitle;
        public RelativeLayout mContent;
        public TextView mAddress;
        public TextView mRegion;
    }

    private String mTitle;
}
