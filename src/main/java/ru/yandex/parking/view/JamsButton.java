/*
 * Traffic toggle button: taps on the inner image button go only to an optional listener, and the
 * owner switches the button on or off through setOn, which sets this layout's selected state.
 * ViewGroup passes the selected state down to its children, so mButton.isSelected tracks mOn.
 * setTrafficEntity shows a coloured level icon and number only while selected, so setOn(true) has
 * to come before setTrafficEntity for the level to appear; turning on alone does not redraw the
 * last stored level.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.TrafficEntity;
import ru.yandex.parking.util.Views;

public class JamsButton extends RelativeLayout {

    private ImageButton mButton;
    private TextView mText;
    /**
     * Stored even when the button is off, so the last entity is kept but not shown.
     */
    private TrafficEntity mTrafficEntity;

    private OnJamsButtonClickListener mJamsButtonClickListener;
    /**
     * Mirrors the selected state set in setOn; a tap does not change it, because the click handler
     * only calls the listener.
     */
    private boolean mOn;

    public JamsButton(Context context) {
        this(context, null);
    }

    public JamsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JamsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.jams_button, this, true);

        mButton = (ImageButton) findViewById(R.id.jams_button);
        mText = (TextView) findViewById(R.id.jams_button_scale);
        mButton.setImageResource(R.drawable.lights_selector);
        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mJamsButtonClickListener != null) {
                    mJamsButtonClickListener.onJamsButtonClick(mButton);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also passes the flag to Views.setClickable for the inner button, since disabling this
        // layout alone does not affect its children.
        super.setEnabled(enabled);
        Views.setClickable(enabled, mButton);
    }

    public TrafficEntity getTrafficEntity() {
        return mTrafficEntity;
    }

    /**
     * The level picks the colour: LEVEL_GREEN or less is green, up to LEVEL_YELLOW yellow, up to LEVEL_RED red, with the number
     * drawn in white or black for contrast. A level above LEVEL_RED changes nothing, leaving the previous
     * icon and text.
     */
    public void setTrafficEntity(TrafficEntity trafficEntity) {
        mTrafficEntity = trafficEntity;
        // A null entity is treated as LEVEL_UNKNOWN.
        int level = TrafficEntity.LEVEL_UNKNOWN;
        if (mTrafficEntity != null) {
            level = trafficEntity.getLevel();
        }
        // With no entity, a level of LEVEL_UNKNOWN, or the button not selected, the plain traffic-light icon
        // shows and the number is hidden.
        if (TrafficEntity.LEVEL_UNKNOWN == level || !mButton.isSelected()) {
            mButton.setImageResource(R.drawable.lights_selector);
            Views.setGone(mText);
            return;
        }

        // The bands are tested by upper bound in rising order, so a level lands in the first band
        // whose limit it does not exceed; a level exactly equal to LEVEL_YELLOW, for example, is
        // yellow.
        if (TrafficEntity.LEVEL_GREEN >= level) {
            mButton.setImageResource(R.drawable.green_icon_selector);
            mText.setText(Integer.toString(trafficEntity.getLevel()));
            mText.setTextColor(getResources().getColor(R.color.white_transparent_selector));
            Views.setVisible(mText);
        } else if (TrafficEntity.LEVEL_YELLOW >= level) {
            mButton.setImageResource(R.drawable.yellow_icon_selector);
            mText.setText(Integer.toString(trafficEntity.getLevel()));
            mText.setTextColor(getResources().getColor(R.color.black_transparent_selector));
            Views.setVisible(mText);
        } else if (TrafficEntity.LEVEL_RED >= level) {
            mButton.setImageResource(R.drawable.red_icon_selector);
            mText.setText(Integer.toString(trafficEntity.getLevel()));
            mText.setTextColor(getResources().getColor(R.color.white_transparent_selector));
            Views.setVisible(mText);

        }
    }

    public boolean isOn() {
        return mOn;
    }

    /**
     * Only the off path resets the icon and hides the number; the on path leaves the icon until
     * setTrafficEntity is called again.
     */
    public void setOn(boolean on) {
        mOn = on;
        setSelected(on);
        if (!mOn) {
            mButton.setImageResource(R.drawable.lights_selector);
            Views.setGone(mText);
        }
    }

    public OnJamsButtonClickListener getJamsButtonClickListener() {
        return mJamsButtonClickListener;
    }

    public void setJamsButtonClickListener(OnJamsButtonClickListener jamsButtonClickListener) {
        mJamsButtonClickListener = jamsButtonClickListener;
    }

    public static interface OnJamsButtonClickListener {

        public void onJamsButtonClick(View view);
    }

}
