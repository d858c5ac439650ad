/*
 * Compound timer button that inflates its own layout and forwards taps on the inner image button
 * to an optional listener. showNotice briefly shows a notice with a black arrow and hides it again
 * after five seconds. showWarning writes a minute count into a balloon, coloured red with an alarm
 * clock icon at 15 minutes or less and blue otherwise. hideWarning removes the balloon and
 * restores the plain clock icon.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Views;

public class AlarmButton extends RelativeLayout {

    private TextView mNotice;
    private ImageView mBlackArrow;
    private TextView mWarning;
    private ImageView mRedArrow;
    private ImageButton mButton;

    /**
     * Null until set, and may be set back to null; clicks are dropped while it is null.
     */
    private AlarmButtonClickListener mButtonClickListener;

    @Inject
    public AlarmButton(Context context) {
        this(context, null);
    }

    public AlarmButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alarm_button, this, true);

        mNotice = (TextView) findViewById(R.id.alarm_button_notice);
        mBlackArrow = (ImageView) findViewById(R.id.black_arrow_image);
        mWarning = (TextView) findViewById(R.id.alarm_button_warning);
        mRedArrow = (ImageView) findViewById(R.id.red_arrow_image);
        mButton = (ImageButton) findViewById(R.id.alarm_button_timer);
        // The inner button handles the tap, so the listener receives that ImageButton as the view,
        // not this layout.
        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onAlarmButtonClick(v);
                }
            }
        });
    }

    /**
     * The isShown check means a call made while the notice is visible neither restarts the
     * five-second window nor queues a second hide, so the first call's timer decides when it
     * disappears.
     */
    public void showNotice() {
        if (!mNotice.isShown()) {
            Views.setVisible(mNotice, mBlackArrow);
            // The delayed Runnable runs on this view's message queue 5000 ms later and hides both
            // the notice and its arrow together.
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Views.setInvisible(mNotice, mBlackArrow);
                }
            }, 5000);
        }
    }

    /**
     * Undoes only what showWarning changed on the icon; the balloon background and arrow image
     * keep their last colour until the next showWarning.
     */
    public void hideWarning() {
        Views.setInvisible(mWarning, mRedArrow);
        mButton.setImageResource(R.drawable.clock_icon_selector);
    }

    public void showWarning(int min) {
    	// The resource string is a format template and receives min as its single argument.
    	String tpl = getContext().getString(R.string.alarm_warning);
        mWarning.setText(String.format(tpl, min));
        // 15 is the cut-off: min = 15 gives the red balloon, red arrow and alarm icon; min = 16
        // gives the blue balloon, blue arrow and plain clock icon. mRedArrow carries both arrow
        // colours.
        if (min <= 15) {
        	mWarning.setBackgroundResource(R.drawable.red_baloon_bg);
            mButton.setImageResource(R.drawable.clock_alarm_icon_selector);
            mRedArrow.setImageResource(R.drawable.red_baloon_arrow);
            Views.setVisible(mWarning, mRedArrow);
        } else {
        	mWarning.setBackgroundResource(R.drawable.blue_baloon_bg);
            mButton.setImageResource(R.drawable.clock_icon_selector);
            mRedArrow.setImageResource(R.drawable.blue_baloon_arrow);
            Views.setVisible(mWarning, mRedArrow);
        }
    }

    public AlarmButtonClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public void setButtonClickListener(AlarmButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    public static interface AlarmButtonClickListener {

        public void onAlarmButtonClick(View view);
    }

}
