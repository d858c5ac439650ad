/*
 * A compound view that inflates the user login layout and exposes its container, login text and
 * logout button area so callers can fill and show them. The logout button itself is reached only
 * through setClickListener.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.parking.R;

public class UserLoginView extends RelativeLayout {

    private RelativeLayout mContainer;

    private TextView mUserLoginText;

    private LinearLayout mButtonLayout;

    private Button mLogoutButton;

    public UserLoginView(Context context) {
        super(context);
    }

    public UserLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views as children of this view, which the lookups below rely on;
        // the container is found under the license_plates_container id.
        inflater.inflate(R.layout.user_login_view, this, true);

        mContainer = (RelativeLayout) findViewById(R.id.license_plates_container);
        mUserLoginText = (TextView) findViewById(R.id.user_login_text);
        mButtonLayout = (LinearLayout) findViewById(R.id.user_logout_layout);
        mLogoutButton = (Button) findViewById(R.id.logout_button);
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }

    public TextView getUserLoginText() {
        return mUserLoginText;
    }

    public LinearLayout getButtonLayout() {
        return mButtonLayout;
    }

    /**
     * Sets the listener on the logout button only, replacing any listener set there before.
     */
    public void setClickListener(OnClickListener clickListener){
        mLogoutButton.setOnClickListener(clickListener);
    }

}
