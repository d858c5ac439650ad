/*
 * Confirms a phone number with the code sent to it, or asks for the code to be sent again. The
 * number comes from the "confirm_phone_extra" intent extra. Both actions run an injected request
 * through execute and switch the screen into loading, which disables both buttons until the
 * request's listener switches it back. A successful confirmation returns RESULT_OK to the caller
 * and closes the screen; a failed one clears the entered code and passes the error to
 * ResponseHelper.
 */
package ru.yandex.parking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.ConfirmPhoneRequest;
import ru.yandex.parking.net.request.post.RegisterPhoneRequest;
import ru.yandex.parking.proto.local.HttpStatusProtos.HttpStatus;
import ru.yandex.parking.util.Preconditions;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ProgressView;

/**
 * Подтверждение номера телефона кодом.
 */
public class ConfirmNumberActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    @InjectView(R.id.confirm_sign)
    private TextView mConfirmSign;

    @InjectView(R.id.confirm_code_edit)
    private EditText mConfirmCodeEdit;

    @InjectView(R.id.confirm_btn)
    private Button mConfirmButton;

    @InjectView(R.id.progress_bar)
    private ProgressView mProgressBar;

    @InjectView(R.id.repeat_send_btn)
    private Button mRepeatSendButton;

    @Inject
    private ConfirmPhoneRequest mConfirmRequest;

    @Inject
    private RegisterPhoneRequest mRepeatPhoneRequest;

    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_number_activity);

        Bundle bundle = getIntent().getExtras();
        Preconditions.checkNotNull(bundle);
        // The caller must put the number under this exact key.
        mPhoneNumber = bundle.getString("confirm_phone_extra");

        mConfirmSign.setText(getString(R.string.confirm_code_send_to) + " " + mPhoneNumber);
        mConfirmButton.setOnClickListener(this);
        mRepeatSendButton.setOnClickListener(this);
        mConfirmCodeEdit.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        if (R.id.confirm_btn == view.getId()) {
            postRequestToConfirm();
        } else if (R.id.repeat_send_btn == view.getId()) {
            postRequestToRepeat();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // события enter на клавиатуре
        if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) ||
            (EditorInfo.IME_ACTION_DONE == actionId)) {
            if (mConfirmButton.isEnabled()) {
                onClick(mConfirmButton);
            }
        }
        return false;
    }

    /**
     * Disabling the confirm button also blocks the Enter and Done path, because onEditorAction
     * checks isEnabled.
     */
    protected void setLoadingState(boolean isLoading) {
        if (true == isLoading) {
            Views.setVisible(mProgressBar);
            Views.setDisabled(mConfirmButton, mRepeatSendButton);
        } else {
            Views.setGone(mProgressBar);
            Views.setEnabled(mConfirmButton, mRepeatSendButton);
        }
    }

    /**
     * An empty field sends nothing and leaves the screen as it is. The same injected request
     * object is reused, with its number and code overwritten on each attempt.
     */
    protected void postRequestToConfirm() {
        String codeString = mConfirmCodeEdit.getText().toString();
        if (!Strs.isNullOrEmpty(codeString)) {
            mConfirmRequest.setNumber(mPhoneNumber);
            mConfirmRequest.setCode(codeString);

            execute(mConfirmRequest, new ConfirmPhoneRequestListener());
            setLoadingState(true);
        }
    }

    /**
     * Resending needs no input, so it always runs.
     */
    protected void postRequestToRepeat() {
        mRepeatPhoneRequest.setNumber(mPhoneNumber);

        execute(mRepeatPhoneRequest, new RegisterPhoneRequestListener());
        setLoadingState(true);
    }

    private class RegisterPhoneRequestListener implements RequestListener<HttpStatus> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            setLoadingState(false);

            ResponseHelper.handleSpiceException(ex, ConfirmNumberActivity.this);
        }

        @Override
        public void onRequestSuccess(HttpStatus status) {
            setLoadingState(false);
        }
    }

    private class ConfirmPhoneRequestListener implements RequestListener<HttpStatus> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            setLoadingState(false);

            ResponseHelper.handleSpiceException(ex, ConfirmNumberActivity.this);
            // The wrong code is cleared so that a new one can be typed.
            mConfirmCodeEdit.setText("");
        }

        @Override
        public void onRequestSuccess(HttpStatus status) {
            setLoadingState(false);

            // RESULT_OK tells the activity that started this one for a result that the number is
            // confirmed.
            setResult(RESULT_OK);
            finish();
        }
    }
}
