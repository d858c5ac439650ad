/*
 * Settings row for a licence plate number. With no number it shows an "add" label and add icon;
 * otherwise it shows the number upper-cased with a car icon. A tap on the container calls
 * onAddPlatesClick or onChangePlatesClick depending on whether a number is set, and only while
 * this view is enabled and a listener is set.
 */
package ru.yandex.parking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Strs;

/**
 * toUpperCase below runs without a Locale argument and so uses the default locale; this annotation
 * silences the lint check for that.
 */
@SuppressLint("DefaultLocale")
public class LicensePlatesView extends RelativeLayout {

    private RelativeLayout mContainer;
    private TextView mTitle;
    private View mGrayArrow;
    /**
     * Null or empty both mean "no plate".
     */
    private String mNumber;
    private OnPlatesClickListener mPlatesClickListener;

    public LicensePlatesView(Context context) {
        this(context, null);
    }

    public LicensePlatesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.license_plate_view, this, true);

        mContainer = (RelativeLayout) findViewById(R.id.license_plates_container);
        mTitle = (TextView) findViewById(R.id.license_plates_title);
        mGrayArrow = findViewById(R.id.gray_arrow);

        mContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isEnabled refers to this whole view, not the container that received the tap.
                if (mPlatesClickListener != null && isEnabled()) {
                    if (true == Strs.isNullOrEmpty(mNumber)) {
                        mPlatesClickListener.onAddPlatesClick(LicensePlatesView.this);
                    } else {
                        mPlatesClickListener.onChangePlatesClick(LicensePlatesView.this, mNumber);
                    }
                }
            }
        });

        // Puts the row into its empty "add" state straight after inflation.
        setNumber(null);
    }

    public RelativeLayout getContainerView() {
        return mContainer;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * The number is stored as given, so onChangePlatesClick receives its original case; only the
     * label is upper-cased, for example "ab12" is shown as "AB12".
     */
    public void setNumber(String number) {
        mNumber = number;
        if (true == Strs.isNullOrEmpty(mNumber)) {
            mTitle.setText(R.string.add);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_add_payment_img, 0, 0, 0);
        } else {
            mTitle.setText(mNumber.toUpperCase());
            mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_carnumber_img, 0, 0, 0);
        }
    }

    public OnPlatesClickListener getPlatesClickListener() {
        return mPlatesClickListener;
    }

    public void setPlatesClickListener(OnPlatesClickListener platesClickListener) {
        mPlatesClickListener = platesClickListener;
    }

    public static interface OnPlatesClickListener {

        public void onAddPlatesClick(LicensePlatesView view);

        public void onChangePlatesClick(LicensePlatesView view, String number);
    }

}
