/*
 * Base for the app's fragments. On resume it clears the framework action bar's subtitle, and on
 * detach it hides the soft keyboard. It also offers helpers that tint an EditText red to flag an
 * error and remove that tint.
 */
package com.jalvario.payparking.view.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class FragmentBase extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // This is the framework ActionBar, not the support one, so it can be null and is checked.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(null);
        }
    }

    /**
     * Subclasses that override this must call super, or the keyboard is no longer hidden on
     * detach.
     */
    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        hideSoftwareKeyboard();
    }

    protected void hideSoftwareKeyboard() {
        // Any failure, such as having no activity, is swallowed, so this method never throws.
        try {
            Activity activity = getActivity();
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // only when some view has focus
            if (activity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {}
    }

    public void showError(EditText editText) {
        // mutate gives this field its own drawable state, so the red tint does not spread to other
        // views sharing the same background.
        editText.getBackground().mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
    }

    public void hideError(EditText editText) {
        editText.getBackground().mutate().setColorFilter(null);
    }

}
