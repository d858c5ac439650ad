/*
 * Inflates a progress layout into itself and starts a looping rotation on its image as soon as the
 * view is constructed, with no call needed to begin it.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.yandex.parking.R;

/**
 * A spinner layout whose image rotates without end.
 */
public class CardProgressView extends RelativeLayout {

    /**
     * Both fields stay null when the view is built in the layout editor preview.
     */
    private ImageView mProgress;
    private Animation mAnimation;

    public CardProgressView(Context context) {
        this(context, null);
    }

    public CardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.parking_card_progress_view, this, true);

        // In edit mode the animation is neither loaded nor started, so the preview shows the
        // static image.
        if (!isInEditMode()) {
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
            // Overrides whatever duration the animation resource sets, giving 700 ms per rotation
            // cycle.
            mAnimation.setDuration(700);
            mProgress = (ImageView)findViewById(R.id.progress_view_progress);
            mProgress.startAnimation(mAnimation);
        }
    }
}
