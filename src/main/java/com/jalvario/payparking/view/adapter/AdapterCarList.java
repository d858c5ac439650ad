/*
 * Backs the car list with rows read directly from ControllerCarList, plus one trailing row for
 * adding a car. Each car row is bound from its index in the controller, and the car whose
 * reference matches the stored default gets its own view type and layout. Tapping a row reports
 * the chosen Vehicle or an add request to VehicleClickListener. Swiping a car row goes through
 * remove, which confirms in a dialog, asks ControllerCarRemove to delete the car, drops it locally
 * and falls back to the add request once the list is empty.
 */
package com.jalvario.payparking.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerCarRemove;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.view.SwipeToRemoveTouchHelper;

public final class AdapterCarList extends RecyclerView.Adapter<AdapterCarList.ViewHolder> implements SwipeToRemoveTouchHelper.ItemRemover
{
    private static final int TYPE_CAR_HEADER = 0;
    private static final int TYPE_CAR_ITEM = 1;
    private static final int TYPE_CAR_ADD = 2;
    private static final int TYPE_CAR_ITEM_DEFAULT = 3;
    private final Context context;
    final VehicleClickListener vehicleClickListener;


    public AdapterCarList(@NonNull final Context context, @NonNull final VehicleClickListener vehicleClickListener) {

        this.context = context;
        this.vehicleClickListener = vehicleClickListener;
    }


    /**
     * Picks the type from the position first: with 2 cars getItemCount is 3, so positions 0 and 1
     * are TYPE_CAR_ITEM and position 2 is TYPE_CAR_ADD. A car row becomes TYPE_CAR_ITEM_DEFAULT
     * when its reference equals the default from ControllerStorage, and TextUtils.equals treats
     * two nulls as equal. The add row keeps its type whatever getCar returns for that index.
     */
    @Override
    public int getItemViewType(final int position) {

        final int viewType;

        if (position + 1 == getItemCount()) {
            viewType = TYPE_CAR_ADD;
        } else {
            viewType = TYPE_CAR_ITEM;
        }

        // получаем данные
        final Vehicle car = ControllerCarList.getInstance().getCar(position);
        if (car != null) {

            final String currentCar = car.getReference();
            final String defaultCar = ControllerStorage.getInstance().getDefaultAuto();

            // если данные успешно получены, и данные авто есть в storage, то это default авто
            if (viewType == TYPE_CAR_ITEM && TextUtils.equals(currentCar, defaultCar)) {
                return TYPE_CAR_ITEM_DEFAULT;
            }
        }

        return viewType;
    }



    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Default and ordinary cars share ViewHolderItem and differ only in layout; any type not
        // matched here, including TYPE_CAR_ADD, gets the add row.
        if (viewType == TYPE_CAR_ITEM) {
            return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_car_item, parent, false));
        }
        else if (viewType == TYPE_CAR_ITEM_DEFAULT) {
            return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_default_car_item, parent, false));
        }
        else if (viewType == TYPE_CAR_HEADER) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_car_header, parent, false));
        }

        return new ViewHolderAdd(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_car_add, parent, false));
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.setData(position);
    }


    @Override
    public int getItemCount() {

        // One extra row for the add button, so an empty car list still shows one row.
        return ControllerCarList.getInstance().getItemCount() + 1;
    }


    @Override
    public void remove(final RecyclerView.ViewHolder viewHolder) {

        // Rows that are not car rows, such as the add row, are left untouched.
        if (isItemViewHolder(viewHolder)) {

            // The dialog cannot be dismissed without a choice, so every swipe ends either in
            // restoring the row or in removing the car.
            new AlertDialog.Builder(context).setTitle(R.string.car_remove_title).setMessage(R.string.car_remove_message).setCancelable(false)
                    .setNegativeButton(R.string.car_delete_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Rebinds every row so the row that was swiped away is drawn back in
                            // place.
                            notifyDataSetChanged();
                        }
                    }
            ).setPositiveButton(R.string.car_delete_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The data index is read before removeCar changes the list, and the adapter
                    // position is still valid because notifyItemRemoved has not been called yet.
                    final int position = ((ViewHolderItem) viewHolder).getPositionInData();
                    ControllerCarRemove.getInstance().requestRemoveCar(position);

                    ControllerCarList.getInstance().removeCar(position);
                    notifyItemRemoved(viewHolder.getAdapterPosition());

                    // After the last car is gone, moves on to adding a car, passing false where
                    // the add row passes true.
                    if (ControllerCarList.getInstance().getItemCount() == 0) {
                        vehicleClickListener.onAddVehicleClick(false);
                    }
                }
            }).show();
        }
    }


    /**
     * True for both ordinary and default car rows, false for the add row.
     */
    @Override
    public boolean isItemViewHolder(final RecyclerView.ViewHolder viewHolder) {

        return viewHolder instanceof ViewHolderItem;
    }



    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(final View itemView) {

            super(itemView);

        }

        /**
         * Nothing to bind in the base holder; the add row uses it as is.
         */
        public void setData(final int position) {


        }
    }


    class ViewHolderAdd extends ViewHolder implements View.OnClickListener {


        ViewHolderAdd(final View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(@NonNull final View v) {

            vehicleClickListener.onAddVehicleClick(true);
        }
    }


    class ViewHolderItem extends ViewHolder implements View.OnClickListener {


        private Vehicle car;

        ViewHolderItem(final View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);
        }


        /**
         * Возвращает позицию в данных
         *
         * @return позиция в данных
         */
        int getPositionInData() {

            return getPositionInData(getAdapterPosition());
        }

        /**
         * Преобразует позицию в списке recyclerView в позицию соответствующую данным
         *
         * @param position позиция в списке recyclerView
         * @return позиция в данных
         */
        private int getPositionInData(final int position) {

            // Adapter positions map one to one onto data indexes, since car rows start at position
            // 0 and the add row comes after them.
            return position;
        }


        @Override
        public void setData(final int position) {

            final String carName = ControllerCarList.getInstance().getItemTitle(getPositionInData(position));

            ((TextView) itemView.findViewById(R.id.car)).setText(TextUtils.isEmpty(carName) ? "" : carName);

            // Kept for onClick, which ignores taps while this is null.
            car = ControllerCarList.getInstance().getCar(getPositionInData(position));
        }


        @Override
        public void onClick(@NonNull final View v) {

            if (car != null) {
                vehicleClickListener.onVehicleClick(car);
            }
        }
    }

    public interface VehicleClickListener {

        void onAddVehicleClick(final boolean isBack);
        void onVehicleClick(@NonNull final Vehicle vehicle);
    }

}
