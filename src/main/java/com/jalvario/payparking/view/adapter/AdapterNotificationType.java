/*
 * Lists notification types from ControllerNotificationSettings with a checkmark on each enabled
 * one, and changes the setting for a type when its row is tapped. The title bound in setData is
 * the key passed to ControllerOrder both to read and to change the setting. The tapped row is then
 * rebound so its checkmark follows the new state.
 */
package com.jalvario.payparking.view.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerNotificationSettings;
import com.jalvario.payparking.controller.ControllerOrder;

public final class AdapterNotificationType
        extends RecyclerView.Adapter<AdapterNotificationType.ViewHolder>
{

    @Override
    public AdapterNotificationType.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_notification_select_item, parent, false));
    }


    @Override
    public void onBindViewHolder(AdapterNotificationType.ViewHolder holder, int position) {

        holder.setData(position);
    }


    @Override
    public int getItemCount() {

        return ControllerNotificationSettings.getInstance().getPushItemsCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvNotif;
        private ImageView ivNotif;
        /**
         * Title of the bound row, kept for onClick.
         */
        private String title;

        ViewHolder(View itemView) {

            super(itemView);

            tvNotif = (TextView) itemView.findViewById(R.id.tvNotif);
            ivNotif = (ImageView) itemView.findViewById(R.id.ivNotif);

            itemView.setOnClickListener(this);
        }


        public void setData(int position) {

            title = ControllerNotificationSettings.getInstance().getNotificationTitle(position);

            tvNotif.setText(title == null ? "" : title);

            // A null drawable clears the checkmark, so a recycled row never keeps one from an
            // enabled type.
            Drawable img = ControllerOrder.getInstance().isNotificationEnabled(itemView.getContext(), title) ? itemView.getContext().getResources().getDrawable(R.drawable.ic_done_accent_24dp) : null;
            ivNotif.setImageDrawable(img);
        }


        @Override
        public void onClick(View v) {

            ControllerOrder.getInstance().changeNotificationSettings(v.getContext(), title);
            // Rebinds only this row, which calls isNotificationEnabled again for the same title.
            notifyItemChanged(getLayoutPosition());
        }
    }
}
