/*
 * Lets the user choose a parking duration in 15-minute steps, clamped between 30 and 720 minutes.
 * Every change goes through setMinutes, which clamps the value, greys out and disables the button
 * at a limit, and refreshes two labels: the human-readable duration and the end time. The end time
 * is the start date, or the current time when none is set, plus the duration plus mShiftMinutes.
 * mDecButton's handler adds a step and carries the plus icon, while mIncButton's handler subtracts
 * one and carries the minus icon. Changing the start date or shift does not refresh the labels
 * until setMinutes runs again.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class HoursSetView extends LinearLayout {

    public static final int DEFAULT_STEP = 15;
    public static final int DEFAULT_MIN = 30;
    /**
     * Upper bound for the duration: 720 minutes is 12 hours.
     */
    public static final int MINUTES_IN_DAY = 720;
    /**
     * Button codes passed to the listener so that one callback can tell the two buttons apart.
     */
    public static final int DEC_BUTTON = 2;
    public static final int INC_BUTTON = 1;
    public static final String TIME_FORMAT = "HH:mm";

    private ImageButton mDecButton;
    private ImageButton mIncButton;
    private TextView mHoursView;
    private TextView mEndTimeView;

    private int mMinutes = DEFAULT_MIN;
    /**
     * Added to the end time only, never to the duration; defaults to 0.
     */
    private int mShiftMinutes;

    private OnHoursButtonClickListener mButtonClickListener;
    private Date mStartDate;
    private Date mEndDate;

    @Inject
    public HoursSetView(Context context) {
        this(context, null);
    }

    public HoursSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hours_set_view, this, true);

        mDecButton = (ImageButton) findViewById(R.id.decrement);
        mIncButton = (ImageButton) findViewById(R.id.increment);

        mHoursView = (TextView) findViewById(R.id.hours);
        mEndTimeView = (TextView) findViewById(R.id.end_time);

        // Must run after the views are looked up, since it writes into them; it fills both labels
        // for the default 30 minutes.
        setMinutes(mMinutes);

        mDecButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamping happens in setMinutes, so at 720 another tap still calls the listener
                // while the value stays at 720.
                setMinutes(mMinutes + DEFAULT_STEP);
                if (mButtonClickListener != null) {
                    mButtonClickListener.onHoursButtonClick(DEC_BUTTON, mDecButton);
                }
            }
        });

        mIncButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: from 30, 30 - 15 = 15 is raised back to 30 and the button stays
                // disabled.
                setMinutes(mMinutes - DEFAULT_STEP);
                if (mButtonClickListener != null) {
                    mButtonClickListener.onHoursButtonClick(INC_BUTTON, mDecButton);
                }
            }
        });

    }

    public ImageButton getDecButton() {
        return mDecButton;
    }

    /**
     * The setters only replace the stored references; they do not move the click listeners set in
     * the constructor onto the new views.
     */
    public void setDecButton(ImageButton decButton) {
        mDecButton = decButton;
    }

    public ImageButton getIncButton() {
        return mIncButton;
    }

    public void setIncButton(ImageButton incButton) {
        mIncButton = incButton;
    }

    public TextView getHoursView() {
        return mHoursView;
    }

    public void setHoursView(TextView hoursView) {
        mHoursView = hoursView;
    }

    public TextView getEndTimeView() {
        return mEndTimeView;
    }

    public void setEndTimeView(TextView endTimeView) {
        mEndTimeView = endTimeView;
    }

    public OnHoursButtonClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public void setButtonClickListener(OnHoursButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    public int getMinutes() {
        return mMinutes;
    }

    /**
     * Both buttons are re-enabled first, so only a limit reached on this call disables one.
     * Example: 710 + 15 = 725 is clamped to 720 and the plus-icon button is disabled; any value at
     * or below 30, including 30 itself, becomes 30 and disables the minus-icon button.
     */
    public void setMinutes(int minutes) {
        Views.setEnabled(mIncButton, mDecButton);
        if (DEFAULT_MIN >= minutes) {
            mIncButton.setImageDrawable(getResources().getDrawable(R.drawable.biginus_icon_not_active));
            minutes = DEFAULT_MIN;
            Views.setDisabled(mIncButton);
        } else {
            mIncButton.setImageDrawable(getResources().getDrawable(R.drawable.biginus_icon));
        }
        if (MINUTES_IN_DAY <= minutes) {
            mDecButton.setImageDrawable(getResources().getDrawable(R.drawable.big_plus_icon_not_active));
            minutes = MINUTES_IN_DAY;
            Views.setDisabled(mDecButton);
        } else {
            mDecButton.setImageDrawable(getResources().getDrawable(R.drawable.big_plus_icon));
        }

        final Context ctx = getContext();
        final String prefix = ctx.getString(R.string.hours_prefix) + " ";

        mMinutes = minutes;
        // With no start date, "now" is taken at each call, so the shown end time reflects the
        // moment of the last change and does not advance on its own.
        if (null == mStartDate) {
            mEndDate = adjustDate(new Date(), mMinutes + mShiftMinutes);
        } else {
            // Example: start 10:00, 45 minutes and a shift of 5 give an end time of 10:50.
            mEndDate = adjustDate(mStartDate, mMinutes + mShiftMinutes);
        }
        mHoursView.setText(Strs.formatHumanHours(getContext(), TimeUnit.MINUTES.toMillis(mMinutes)));
        mEndTimeView.setText(prefix + formatDate(mEndDate, TIME_FORMAT));
    }

    public int getShiftMinutes() {
        return mShiftMinutes;
    }

    /**
     * Takes effect on the next setMinutes call, not right away.
     */
    public void setShiftMinutes(int shiftMinutes) {
        mShiftMinutes = shiftMinutes;
    }

    public long getDurationMillis() {
        // The long cast makes the multiplication run in 64-bit; 30 minutes gives 1,800,000 ms.
        return (long) mMinutes * 60 * 1000;
    }

    /**
     * Current wall-clock time in whole seconds, independent of the start date and duration.
     */
    public long getTimestampSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * Like the shift, a new start date shows up only after the next setMinutes call.
     */
    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    /**
     * Uses a Calendar in the default time zone, so adding minutes crosses midnight correctly;
     * negative minutes move the time backwards.
     */
    protected Date adjustDate(Date startDate, int minutes) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    /**
     * A new SimpleDateFormat is made per call; with "HH:mm" the result is 24-hour time such as
     * "18:05".
     */
    protected String formatDate(Date date, String format) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public static interface OnHoursButtonClickListener {

        /**
         * button is INC_BUTTON or DEC_BUTTON as defined above.
         */
        public void onHoursButtonClick(int button, ImageButton decButton);
    }

}
