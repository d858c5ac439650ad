/*
 * Lists user info entries whose delete controls work in two steps. Tapping a row's delete image
 * toggles that row into DELETE_TYPE and clears delete mode on every other row. Tapping the delete
 * button, which is then visible, passes the row index to the handler given at construction. Each
 * item's cell type is the state shared between getView and onPrepareToDeleteItem, which refreshes
 * the list after a change. Backgrounds follow position to form a grouped block, and the drag
 * handle area is hidden when there is only one row.
 */
package ru.yandex.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.UserInfoItem;
import ru.yandex.parking.util.Views;

/**
 * Адаптер списка пользовательских данных
 */
public class UserInfoAdapter extends ArrayAdapter<UserInfoItem> {
    /**
     * Обработчик удаления item`а
     */
    public interface OnDeleteActionHandler {
        /**
         * Receives the adapter position of the row whose delete button was pressed while that row
         * was in DELETE_TYPE.
         */
        void onDeleteItem(int itemIndex);
    }

    public UserInfoAdapter(Context context, List<UserInfoItem> items, OnDeleteActionHandler deleteHandler) {
        super(context, 0, items);
        this.mDeleteHandler = deleteHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.sub_settings_list_item, null);
            viewHolder.mPlateText = (TextView) view.findViewById(R.id.label_text);
            viewHolder.mRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
            viewHolder.mHandleLayout = (ViewGroup) view.findViewById(R.id.handle_layout);
            viewHolder.mDeleteImage = (ImageButton) view.findViewById(R.id.delete_image);
            // Listeners are attached once per inflated view and read the position from the clicked
            // view's tag, which getView rewrites on every bind, so a recycled row acts on the item
            // it currently shows.
            viewHolder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPrepareToDeleteItem((Integer) v.getTag());

                }
            });
            viewHolder.mDeleteButton = (Button) view.findViewById(R.id.delete_btn);
            viewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The press is ignored unless this row is in DELETE_TYPE, which is when its
                    // delete button is shown.
                    Integer itemIndex = (Integer) v.getTag();
                    // если не запущен режим удаления, блокируем обработчик нажатия на кнопку
                    if (UserInfoItem.DELETE_TYPE == getItem(itemIndex).getCellType()) {
                        mDeleteHandler.onDeleteItem(itemIndex);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // These tags must be set on every bind, because both listeners rely on them to find the
        // current item.
        viewHolder.mDeleteButton.setTag(position);
        viewHolder.mDeleteImage.setTag(position);

        final UserInfoItem entity = getItem(position);
        viewHolder.mPlateText.setText(entity.getTitle());

        // Если надо, показываем кнопку удаления.
        if (UserInfoItem.DELETE_TYPE == entity.getCellType()) {
            Views.setVisible(viewHolder.mDeleteButton);
            viewHolder.mDeleteImage.setImageResource(R.drawable.delete_icon_alt);
            Views.setEnabled(viewHolder.mDeleteImage);
        } else {
            // Outside delete mode the button is hidden and the image shows the active icon, unless
            // the item is immutable.
            Views.setInvisible(viewHolder.mDeleteButton);
            viewHolder.mDeleteImage.setImageResource(R.drawable.delete_icon_alt_active);
            // Immutable rows show the DELETE_TYPE icon and have their toggle disabled.
            if (entity.isImmutable()) {
                viewHolder.mDeleteImage.setImageResource(R.drawable.delete_icon_alt);
                Views.setDisabled(viewHolder.mDeleteImage);
            } else {
                Views.setEnabled(viewHolder.mDeleteImage);
            }
        }

        final int count = getCount();
        // A single row gets the full cell; otherwise the first row is up, the last is down, and
        // the rest use the plain cell, so three rows at positions 0, 1 and 2 get up, none and
        // down.
        if (1 == count) {
            viewHolder.mRelativeLayout.setBackgroundResource(R.drawable.cell_full);
        } else if (position == 0) {
            viewHolder.mRelativeLayout.setBackgroundResource(R.drawable.cell_up);
        } else if (count - 1 == position) {
            viewHolder.mRelativeLayout.setBackgroundResource(R.drawable.cell_down);
        } else {
            viewHolder.mRelativeLayout.setBackgroundResource(R.drawable.cell_none);
        }

        if (count == 1) {
            // With a single row there is nothing to drag, so the handle area is hidden.
            Views.setGone(viewHolder.mHandleLayout);
        } else {
            Views.setVisible(viewHolder.mHandleLayout);
        }

        return view;
    }

    /**
     * Перемещение обработчика по ячейкам
     * @param itemIndex индекс item`а
     */
    public void onPrepareToDeleteItem(final int itemIndex) {
        // Items in any cell type other than NORMAL_TYPE or DELETE_TYPE are left alone, and no
        // refresh happens.
        UserInfoItem item2delete = getItem(itemIndex);
            // Если режим удаления активирован, выключаем его
        if (UserInfoItem.DELETE_TYPE == item2delete.getCellType()) {
            item2delete.setCellType(UserInfoItem.NORMAL_TYPE);
        } else if (UserInfoItem.NORMAL_TYPE == item2delete.getCellType()) {
            // Сбрасываем существующую активную кнопку удаления в дефолтное состояние
            for (int i = 0; i < getCount(); i++) {
                // Resetting every row first leaves only the tapped row in delete mode once this
                // branch ends.
                getItem(i).setCellType(UserInfoItem.NORMAL_TYPE);
            }
            // Объект для удаления переводим в режим удаления
            item2delete.setCellType(UserInfoItem.DELETE_TYPE);
        } else {
            return;
        }
        // Every row is rebound because the loop may have changed rows other than the tapped one.
        notifyDataSetChanged();
    }

    /** Holder view-элементов ячейки */
    private static class ViewHolder {
        /** Данные */
        public TextView mPlateText;
        /*** Лэйаут c кнопками */
        public RelativeLayout mRelativeLayout;
        /*** Кнопка удаления*/
        public Button mDeleteButton;
        /** Кнопка включения режима удаления*/
        public ImageButton mDeleteImage;
        /*** Лэйаут для перетаскивания*/
        public ViewGroup mHandleLayout;
    }

    /** Обработчик удаления */
    private OnDeleteActionHandler mDeleteHandler;

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private final LayoutInflater mInflater = LayoutInflater.from(getContext());
}
