/*
 * Compact flash-mode picker: when collapsed only one label and the flash icon show; the first tap
 * on an option expands a row whose width animates from zero to its natural width. A tap while
 * expanded stores "off", "torch" or "auto", tells the listener, and collapses the row. The label
 * and icon are updated to the chosen mode only when the collapse animation ends, and the row is
 * then set gone. The visibility of mExpandable is the shared state that tells onClick whether the
 * picker is open.
 */
package ru.yandex.parking.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Views;

public class FlashModesView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until the user first picks a mode, so getFlashMode returns null before any selection.
     */
    private String mFlashMode;

    private FlashModeClickListener mFlashModeClickListener;
    private View mExpandable;
    private TextView mAuto;
    private TextView mTurnOn;
    private TextView mTurnOff;
    private ImageView mFlashIcon;

    private ValueAnimator mExpandAnimator;
    private ValueAnimator mCollapseAnimator;

    @Inject
    public FlashModesView(Context context) {
        this(context, null);
    }

    public FlashModesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashModesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flash_settings_view, this, true);

        mExpandable = (View)findViewById(R.id.expandable);
        mFlashIcon = (ImageView)findViewById(R.id.ic_flash);
        mAuto = (TextView)findViewById(R.id.flash_auto);
        mTurnOn = (TextView)findViewById(R.id.flash_on);
        mTurnOff = (TextView)findViewById(R.id.flash_off);

        // Measuring with UNSPECIFIED specs gives the row's natural width before it is shrunk; this
        // has to happen before the width is forced to 0 below, or the measured width would be 0.
        final int wMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mExpandable.measure(wMeasureSpec, hMeasureSpec);
        final int expandableWidth = mExpandable.getMeasuredWidth();


        // Width 0 plus GONE starts the picker collapsed, matching the starting value of the expand
        // animator.
        final ViewGroup.LayoutParams lp = mExpandable.getLayoutParams();
        lp.width = 0;
        mExpandable.setLayoutParams(lp);
        Views.setGone(mExpandable);

        // Both animators are built once with the measured width and reused on every expand and
        // collapse; only the collapse one carries an end listener.
        mExpandAnimator = createAnimator(0, expandableWidth);
        mCollapseAnimator = createCollapseAnimator(expandableWidth, 0);

        mTurnOn.setOnClickListener(this);
        mTurnOff.setOnClickListener(this);
        mAuto.setOnClickListener(this);
    }

    /**
     * mAuto doubles as the current-mode label while collapsed, since the collapse end handler
     * writes the chosen mode into it, so expand restores its auto text and yellow colour before
     * the row opens.
     */
    protected void expand() {
        mAuto.setText(getResources().getString(R.string.auto));
        mFlashIcon.setImageResource(R.drawable.scaner_flash_on);
        mAuto.setTextColor(getResources().getColor(R.color.yellow));
        Views.setVisible(mExpandable);
        mExpandAnimator.start();
    }

    /**
     * The label change waits for onAnimationEnd in the collapse animator, so during the 150 ms
     * slide the old label stays visible.
     */
    protected void collapse() {
        mCollapseAnimator.start();
    }

    protected ValueAnimator createCollapseAnimator(int start, int end) {
        final ValueAnimator valueAnimator = createAnimator(start, end);
        // Maps the stored mode to icon, colour and text: "off" gives the off icon, light grey and
        // turn_off; "torch" gives the on icon, yellow and turn_on; any other value, including
        // null, gives the on icon, yellow and auto.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAuto.setText(mFlashMode);
                if ("off".equals(mFlashMode)) {
                    mFlashIcon.setImageResource(R.drawable.scaner_flash_off);
                    mAuto.setTextColor(getResources().getColor(R.color.light_grey));
                    mAuto.setText(getResources().getString(R.string.turn_off));
                } else {
                    mFlashIcon.setImageResource(R.drawable.scaner_flash_on);
                    mAuto.setTextColor(getResources().getColor(R.color.yellow));
                    if ("torch".equals(mFlashMode)) {
                        mAuto.setText(getResources().getString(R.string.turn_on));
                    } else {
                        mAuto.setText(getResources().getString(R.string.auto));
                    }
                }

                // Hiding only after the animation keeps the row GONE exactly when its width has
                // reached 0, which onClick relies on.
                Views.setGone(mExpandable);
            }
        });
        return valueAnimator;
    }

    /**
     * Each frame writes the animated integer into mExpandable's width and reassigns the layout
     * params so the new width is laid out; for example 0 to 120 over 150 ms widens the row step by
     * step until it reaches 120 px.
     */
    protected ValueAnimator createAnimator(int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (Integer) valueAnimator.getAnimatedValue();
                final ViewGroup.LayoutParams lp = mExpandable.getLayoutParams();
                lp.width = value;
                mExpandable.setLayoutParams(lp);

            }
        });
        return animator;
    }

    @Override
    public void onClick(View view) {
        // While collapsed, a tap on any option only opens the row: no mode is stored and the
        // listener is not called.
        if (View.GONE == mExpandable.getVisibility()) {
            expand();
            return;
        } else {
            // Any id other than flash_off and flash_on, in practice mAuto, falls through to
            // "auto".
            switch (view.getId()) {
                case R.id.flash_off:
                    mFlashMode = "off";
                    break;
                case R.id.flash_on:
                    mFlashMode = "torch";
                    mFlashIcon.setImageResource(R.drawable.scaner_flash_on);
                    break;
                default:
                    mFlashMode = "auto";
                    mFlashIcon.setImageResource(R.drawable.scaner_flash_on);
                    break;
            }
            // The listener is told before the collapse starts, so it sees the new mode while the
            // label still shows the old one.
            if (mFlashModeClickListener != null)
                mFlashModeClickListener.onFlashModeClick(view, mFlashMode);
            collapse();
        }
    }

    public void setFlashModeClickListener(FlashModeClickListener flashModeClickListener) {
        this.mFlashModeClickListener = flashModeClickListener;
    }

    public String getFlashMode() {
        return mFlashMode;
    }

    public static interface FlashModeClickListener {

        public void onFlashModeClick(View view, String flashMode);
    }
}
