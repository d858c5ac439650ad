/*
 * Enables a view only while the watched text has at least the required number of characters.
 */
package ru.yandex.parking.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import ru.yandex.parking.util.Strs;

public class EmptyWatcherListener implements TextWatcher {

    private TextView mView;
    private int mRequiredCount;

    public EmptyWatcherListener(TextView view) {
        mView = view;
        // A required count of one enables the view for any non-empty text.
        mRequiredCount = 1;
    }

    public EmptyWatcherListener(TextView view, int requiredCount) {
        mView = view;
        mRequiredCount = requiredCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (Strs.isNullOrEmpty(text)) {
            mView.setEnabled(false);
        } else {
            int len = text.length();
            // The same as len >= mRequiredCount; with a count of 4, "123" gives 3 > 3 and disables
            // the view, while "1234" enables it.
            mView.setEnabled(len > mRequiredCount - 1);
        }
    }

    public TextView getView() {
        return mView;
    }

    public void setView(TextView view) {
        this.mView = view;
    }
}
