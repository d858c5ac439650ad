/*
 * Collects a phone number, formats it as it is typed with libphonenumber's as-you-type formatter
 * for the default locale's country, and registers it on the server. Text edits keep
 * mUnformattedPhoneNumber current and enable the continue button only while Phones.isValidNumber
 * accepts it. A click or Enter/Done commits that number, checks it against the stored numbers for
 * the login, and posts RegisterPhoneRequest. On success ConfirmNumberActivity is started for
 * CONFIRM_RESULT, and its RESULT_OK returns the number to this activity's caller under
 * ADD_PHONE_NUMBER_EXTRA.
 */
package ru.yandex.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Locale;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.RegisterPhoneRequest;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.util.Phones;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ProgressView;

public class AddPhoneNumberActivity extends BaseActivity implements View.OnClickListener, RequestListener<HttpStatusProtos.HttpStatus>, TextWatcher, TextView.OnEditorActionListener {
    public static final String ADD_PHONE_NUMBER_EXTRA = "add_phone_number_extra";
    public static final int CONFIRM_RESULT = 1000;
    @Inject private RegisterPhoneRequest mPhoneRequest;
    @Inject private InputMethodManager mImm;
    @InjectView(R.id.phone_edit) private EditText mPhoneEdit;
    @InjectView(R.id.continue_btn) private Button mAddButton;
    @InjectView(R.id.progress_bar) private ProgressView mProgressBar;

    /**
     * mPhoneNumber is the number committed on the last submit, while mUnformattedPhoneNumber
     * follows every edit with spaces and dashes stripped.
     */
    private String mPhoneNumber;
    private String mUnformattedPhoneNumber;

    private AsYouTypeFormatter mCustomFormatter;
    /**
     * Set for the whole formatting pass, because appendTextToEdit calls setText, which fires
     * afterTextChanged again inside the pass.
     */
    private boolean mIsInAfterTextChanged;
    /**
     * Set by beforeTextChanged when the old text ended in a space, and cleared by the next
     * afterTextChanged, so that one edit keeps the text as typed instead of being reformatted.
     */
    private boolean mSkipFormating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_phone_number_activity);
        String country = Locale.getDefault().getCountry();
        mPhoneNumber = "";
        mSkipFormating = false;
        // One formatter is kept and cleared after each pass, since afterTextChanged feeds it the
        // whole number again every time.
        mCustomFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(country);
        mAddButton.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(this);
        mPhoneEdit.setOnEditorActionListener(this);
        mPhoneEdit.requestFocus();
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the confirmation screen closes this one; any other result leaves
        // the entered number in place.
        if (AddPhoneNumberActivity.CONFIRM_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Intent intent = new Intent();
                intent.putExtra(AddPhoneNumberActivity.ADD_PHONE_NUMBER_EXTRA, mPhoneNumber);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Commits the number at click time; the success handler and the returned result both use
        // this copy.
        mPhoneNumber = mUnformattedPhoneNumber;
        if (Phones.isValidNumber(mPhoneNumber)) {
            mImm.hideSoftInputFromWindow(mPhoneEdit.getWindowToken(), 0);
            // The duplicate check runs before any request, so a known number shows an alert and
            // nothing is sent.
            if (!isPhoneAlreadyExists()) {
                postRequestToAddPhone();
            } else {
                showStandardAlert(null, getString(R.string.phone_numexists));
            }
        } else {
            mPhoneEdit.setError(getString(R.string.invalid_number_format));
        }
    }

    @Override
    public void onActionItemClick(int viewId, View btn) {
        switch (btn.getId()) {
            case R.id.action_bar_home:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                this.finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(SpiceException ex) {
        // Shows the field and button again before the error is handled, so the user can edit and
        // resubmit.
        setLoadingState(false);
        ResponseHelper.handleSpiceException(ex, this);
    }

    @Override
    public void onRequestSuccess(HttpStatusProtos.HttpStatus status) {
        setLoadingState(false);

        String login = getStorage().getLogin();
        // getPhoneNumbers reads a new copy of the stored list, so this add is not saved: a retry
        // with the same number is sent again. The callers store the number once it is confirmed.
        getStorage().getPhoneNumbers(login).add(mPhoneNumber);

        Intent intent = new Intent(this, ConfirmNumberActivity.class);
        intent.putExtra("confirm_phone_extra", mPhoneNumber);
        startActivityForResult(intent, AddPhoneNumberActivity.CONFIRM_RESULT);
    }

    public void afterTextChanged(Editable editable) {
        // Skip re-entrant calls caused by setText and the one edit after a trailing space was removed
        if (mIsInAfterTextChanged || mSkipFormating) {
            if (mSkipFormating) {
                mSkipFormating = false;
            }
            return;
        }

        mIsInAfterTextChanged = true;
        String str = editable.toString();

        // Adds a leading plus, e.g. typing 7 becomes +7; the setText inside re-enters this method
        // and returns at once because of the guard.
        if (str.length() > 0 && '+' != str.charAt(0)) {
            appendTextToEdit("+" + editable);
        }

        // Reads the edit rather than editable, because the text may have just been replaced; for
        // example, +7 912-34 becomes +791234.
        mUnformattedPhoneNumber = mPhoneEdit.getText().toString().replace(" ", "").replace("-","");

        // Each inputDigit call returns the whole number formatted so far, so only the result for
        // the last character is written back, with the cursor at the end.
        for (int i = 0; i < mUnformattedPhoneNumber.length(); i++) {
            char nextChar = mUnformattedPhoneNumber.charAt(i);
            String formatted = mCustomFormatter.inputDigit(nextChar);
            if (i == mUnformattedPhoneNumber.length() - 1) {
                appendTextToEdit(formatted);
            }
        }

        mAddButton.setEnabled(Phones.isValidNumber(mUnformattedPhoneNumber));
        // Resets the formatter so the next pass does not append to this pass's digits.
        mCustomFormatter.clear();
        mIsInAfterTextChanged = false;
    }

    /**
     * Here s is the text before the change, so the check is on the old last character, whatever
     * the coming edit is.
     */
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        String str = s.toString();
        if (str.length() > 0) {
            char space = ' ';
            char lastChar = str.charAt(str.length() - 1);
            if (space == lastChar) {
                mSkipFormating = true;
            }
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // keyEvent is null when the call comes from an IME action, so either a hardware Enter key
        // or the Done action submits, and only while the button is enabled.
        if ((keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) || EditorInfo.IME_ACTION_DONE == actionId) {
            if (mAddButton.isEnabled()) {
                onClick(mAddButton);
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    public void retryLastRequest() {
        super.retryLastRequest();
        // Shows the progress view again while the base class sends the request once more.
        setLoadingState(true);
    }

    protected boolean isPhoneAlreadyExists() {
        String login = getStorage().getLogin();
        // This is an exact string match against the stored list, which works because both sides
        // hold the stripped form.
        return getStorage().getPhoneNumbers(login).contains(mPhoneNumber);
    }

    protected void postRequestToAddPhone() {
        // The injected request object is reused, so its number is set before each execute.
        mPhoneRequest.setNumber(mPhoneNumber);
        setLoadingState(true);
        execute(mPhoneRequest, this);
    }

    protected void setLoadingState(boolean isLoading) {
        if (isLoading) {
            // Hiding the field and button while loading prevents a second submit during the
            // request.
            Views.setGone(mPhoneEdit, mAddButton);
            Views.setVisible(mProgressBar);
        } else {
            Views.setGone(mProgressBar);
            Views.setVisible(mPhoneEdit, mAddButton);
        }
    }

    protected void appendTextToEdit(String text) {
        // setText replaces all the text and fires the text watcher, and moving the selection keeps
        // the cursor after the last digit.
        mPhoneEdit.setText(text);
        mPhoneEdit.setSelection(mPhoneEdit.getText().length());
    }
}
