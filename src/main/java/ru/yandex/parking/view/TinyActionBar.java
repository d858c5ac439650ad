/*
 * A compact action bar view that inflates its own layout and forwards taps on its buttons to the
 * hosting Context when that Context implements OnActionItemClick. setDisplayOptions picks the
 * visible children from bit flags. show and hide toggle the inner container and record the state
 * in a flag. The home button, its separator and the title share one touch handling, so they
 * highlight and report together.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Views;

public class TinyActionBar extends RelativeLayout implements ActionBar {

    private RelativeLayout mContainer;

    private ImageButton mHome;
    private View mHomeSeparator;
    private TextView mTitle;
    private Button mOpt;
    private Button mDone;

    private View mSeparator;

    private boolean mIsShowing;

    public TinyActionBar(final Context context) {
        super(context, null);
    }

    public TinyActionBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.tiny_action_bar, this, true);

        mContainer = (RelativeLayout) findViewById(R.id.action_bar_container);

        mHome = (ImageButton) findViewById(R.id.action_bar_home);
        mHomeSeparator = findViewById(R.id.action_bar_home_separator);
        mTitle = (TextView) findViewById(R.id.action_bar_title);
        mOpt = (Button) findViewById(R.id.action_bar_option);
        mDone = (Button) findViewById(R.id.action_bar_done);

        mSeparator = findViewById(R.id.action_bar_separator);

        mHome.setOnTouchListener(new BackActionListener());
        mHomeSeparator.setOnTouchListener(new BackActionListener());
        mTitle.setOnTouchListener(new BackActionListener());

        mOpt.setOnClickListener(new MenuActionListener());
        mDone.setOnClickListener(new MenuActionListener());

        // Leaves only the title visible; the home button and all other children start hidden.
        setDisplayOptions(DISPLAY_SHOW_TITLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        // Hides every managed child first, so each call replaces the previous options rather than
        // adding to them. This includes the bottom separator, which only showSeparator shows
        // again, so that call has to come after each setDisplayOptions call.
        Views.setGone(mHome, mHomeSeparator, mTitle, mOpt, mDone, mSeparator);

        // DISPLAY_SHOW_DONE: done button
        if (DISPLAY_SHOW_DONE == (options & DISPLAY_SHOW_DONE)) {
            Views.setVisible(mDone);
        }

        // DISPLAY_SHOW_HOME: home button with its separator
        if (DISPLAY_SHOW_HOME == (options & DISPLAY_SHOW_HOME)) {
            Views.setVisible(mHome, mHomeSeparator);
        }

        // DISPLAY_SHOW_OPT: option button instead of the done button
        if (DISPLAY_SHOW_OPT == (options & DISPLAY_SHOW_OPT)) {
            // Runs after the done check, so it wins: with DISPLAY_SHOW_DONE | DISPLAY_SHOW_OPT the
            // done button is shown, then hidden again, leaving only the option button.
            Views.setVisible(mOpt);
            Views.setGone(mDone);
        }

        // DISPLAY_SHOW_TITLE: title
        if (DISPLAY_SHOW_TITLE == (options & DISPLAY_SHOW_TITLE)) {
            Views.setVisible(mTitle);
        }
    }

    @Override
    public void show() {
        mIsShowing = true;
        Views.setVisible(mContainer);
    }

    @Override
    public void hide() {
        mIsShowing = false;
        Views.setGone(mContainer);
    }

    @Override
    public boolean isShowing() {
        // Reports the flag written by show and hide, which is false until show is first called.
        return mIsShowing;
    }

    public ImageButton getHome() {
        return mHome;
    }

    public Button getOpt() {
        return mOpt;
    }

    public Button getDone() {
        return mDone;
    }

    public void showSeparator() {
        Views.setVisible(mSeparator);
    }

    public TextView getTextView() {
        return mTitle;
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP reaches this
     * listener; other actions return false.
     */
    private class BackActionListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            boolean result = false;
            final int action = MotionEventCompat.getActionMasked(event);

            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    // Selects all three views whichever one was touched, so the home area looks
                    // pressed as a whole.
                    mHome.setSelected(true);
                    mHomeSeparator.setSelected(true);
                    mTitle.setSelected(true);

                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mHome.setSelected(false);
                    mHomeSeparator.setSelected(false);
                    mTitle.setSelected(false);

                    result = true;
                    try {
                        // Always reports the home button's id and view, even for a touch on the
                        // separator or title. If the Context does not implement OnActionItemClick,
                        // the cast fails and the tap is dropped.
                        final OnActionItemClick l = (OnActionItemClick) getContext();
                        l.onActionItemClick(mHome.getId(), mHome);
                    } catch (final ClassCastException e) {
                        /* NOP */
                    }
                    break;
            }

            return result;
        }

    }

    private class MenuActionListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            try {
                final OnActionItemClick l = (OnActionItemClick) getContext();
                // Passes the clicked view's own id, so the host can tell the option button from
                // the done button.
                l.onActionItemClick(v.getId(), v);
            } catch (final ClassCastException e) {
                /* NOP */
            }
        }

    }

}
