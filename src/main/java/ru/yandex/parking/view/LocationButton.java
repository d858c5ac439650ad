/*
 * A map location button that switches between an image button and a progress indicator, both
 * inflated from one layout. The constructor finds the children and starts in STATE_FOUND. setState
 * stores the new state at once but applies the visibility later through a posted Runnable, so
 * getState can report a state the views do not show yet.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Views;

public class LocationButton extends RelativeLayout {
    public static final int STATE_FOUND = 0x1000;
    public static final int STATE_PROGRESS = 0x1100;

    private RelativeLayout mContainer;
    private CardProgressView mProgress;
    private ImageButton mImageButton;
    private int mState;

    @Inject
    public LocationButton(Context context) {
        this(context, null);
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.location_button, this, true);
        mContainer = (RelativeLayout) findViewById(R.id.location_button_container);
        mProgress = (CardProgressView) findViewById(R.id.location_button_progress);
        mImageButton = (ImageButton) findViewById(R.id.location_button_image);
        // This goes through setState, so even the first visibility change is applied only when the
        // posted Runnable runs.
        setState(STATE_FOUND);
    }

    public void setButtonListener(OnClickListener listener) {
        mImageButton.setOnClickListener(listener);
    }

    public int getState() {
        return mState;
    }

    /**
     * Applies the state on the UI thread.
     */
    public void setState(final int state) {
        mState = state;
        this.post(new Runnable() {
            @Override
            public void run() {
                // Both views are first reset to the found arrangement, so every state starts from
                // the same baseline and PROGRESS then swaps them. Any state value that is not
                // STATE_PROGRESS falls to the default branch and is drawn as found.
                Views.setInvisible(mProgress);
                Views.setVisible(mImageButton);
                switch (state) {
                    case STATE_PROGRESS:
                        Views.setInvisible(mImageButton);
                        Views.setVisible(mProgress);
                        break;
                    case STATE_FOUND:
                    default:
                        mImageButton.setImageResource(R.drawable.map_location_selector);
                }
            }
        });
    }
}
