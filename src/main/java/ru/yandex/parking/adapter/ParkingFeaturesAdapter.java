/*
 * Renders each parking feature as a title and value row, caching a view holder in each row's tag
 * so recycled views skip the lookups. A phone-code row becomes clickable and opens a confirmation
 * dialog. A yes starts an ACTION_CALL intent, and either answer is reported to Yandex.Metrica as
 * an event. An address-code row shows the distance held by the parking entity passed to the
 * constructor. Every row reports itself disabled, so only the phone row's own click listener
 * reacts to taps.
 */
package ru.yandex.parking.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.yandex.metrica.YandexMetrica;

import java.util.List;
import java.util.Map;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.ParkingInfoEntity;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

/**
 * Lists parking features as title/value rows. PHONE_CODE rows open a call confirmation, and
 * ADDRESS_CODE rows may show the distance held by the parking entity.
 */
public class ParkingFeaturesAdapter extends ArrayAdapter<ParkingInfoEntity.ParkingFeature> {

    /** Class tag */
    private static final String TAG = ParkingFeaturesAdapter.class.getCanonicalName();

    public ParkingFeaturesAdapter(Context context, List<ParkingInfoEntity.ParkingFeature> items, ParkingInfoEntity parkingInfo) {
        // Resource id 0 is passed because getView always inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0, items);
        mParkingInfoEntity = parkingInfo;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;

        final ViewHolder viewHolder;
        if (null == v) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.parking_feature_item, null);
            viewHolder.mContainer = (LinearLayout) v.findViewById(R.id.feature_container);
            viewHolder.mTitle = (TextView) v.findViewById(R.id.feature_title);
            viewHolder.mValue = (TextView) v.findViewById(R.id.feature_value);
            viewHolder.mDistance = (TextView) v.findViewById(R.id.distance);

            // Storing the holder in the tag lets a recycled row reuse its found child views
            // instead of calling findViewById again.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        ParkingInfoEntity.ParkingFeature feature = getItem(pos);
        String name = feature.getName();
        final int code = feature.getCode();
        final String value = feature.getValue();

        viewHolder.mTitle.setText(Strs.capitalize(name));
        if (!Strs.isNullOrEmpty(value)) {
            viewHolder.mValue.setText(Strs.capitalize(value));
        } else {
            // Null or empty values show the localized unknown string rather than a blank cell.
            viewHolder.mValue.setText(getContext().getString(R.string.unknown));
        }

        // Выставим номер телефона
        if (ParkingInfoEntity.PHONE_CODE == code) {
            // Only the phone row gets a selector background, a call icon and a click listener; the
            // listener captures this row's value as the number to call.
            v.setBackgroundResource(R.drawable.white_lightsand_selector);
            viewHolder.mValue.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.card_parking_phone_img, 0);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Диалоговое окно для подтверждения вызова
                    showCallDialog(value);
                }
            });
        } else {
            // A recycled view may have been a phone row, so its listener, background and icon are
            // cleared here; otherwise tapping a plain row could still open the call dialog.
            v.setOnClickListener(null);
            v.setBackgroundResource(0);
            viewHolder.mValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Дистанция
        if (ParkingInfoEntity.ADDRESS_CODE == code) {
            double distance = mParkingInfoEntity.getDistance();
            // Only a positive distance is written and made visible.
            if (distance > 0) {
                // SUPPRESS CHECKSTYLE
                viewHolder.mDistance.setText(Strs.formatDistance(getContext(), distance));
                Views.setVisible(viewHolder.mDistance);
            }
        } else {
            // Non-address rows hide the distance view, because a recycled row may have shown it.
            Views.setGone(viewHolder.mDistance);
        }

        return v;
    }

    public static class ViewHolder {
        public LinearLayout mContainer;
        public TextView mTitle;
        public TextView mValue;
        public TextView mDistance;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list draws no selection and fires no item clicks; the
        // phone row still reacts through the listener set directly on its view.
        return false;
    }

    /**
     * Показать диалог позвонить по паркингу
     */
    private void showCallDialog(final String phone) {
        // The call string resource is used as a format pattern, with the phone number as its only
        // argument.
        String message = String.format(getContext().getString(R.string.call), phone);

        new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        call(phone);
                        trackCallEvent(true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        trackCallEvent(false);
                    }
                })
                .show();
    }

    /**
     * Call to parking method
     * @param phone - phone number
     */
    protected void call(String phone) {
        // If no activity can handle ACTION_CALL, the failure is only logged and the user sees
        // nothing.
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.e(TAG, "Call failed.", activityException);
        }
    }

    /**
     * Отчитаемся Yandex.Metrica что позвонили на паркинг или нет
     * @param call позвонили или нет?
     */
    private void trackCallEvent(boolean call) {
        Map<String, Object> param = new ImmutableMap.Builder<String, Object>().
                put("answer", call ? "yes" : "no").build();
        // The event carries a single answer parameter: yes after a confirmed call, no after a
        // refusal.
        YandexMetrica.reportEvent("map.call-to-parking", param);
    }

    /** Parking info entity */
    private ParkingInfoEntity mParkingInfoEntity;
}
