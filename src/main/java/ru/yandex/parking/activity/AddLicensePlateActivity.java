/*
 * Collects a single license plate and saves it through a network request. A text watcher strips
 * spaces, reformats the input and enables the Done button only when text remains. Done sends
 * SaveLicensePlatesRequest with the cleaned plate. On success the listener stores the plate in
 * Storage, sets RESULT_OK and finishes; Home sets RESULT_CANCELED and finishes. The caller
 * launches the screen through start() and reads the outcome with ADD_LICENCE_PLATE_INTENT_CODE.
 */
package ru.yandex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.util.Arrays;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.SaveLicensePlatesRequest;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Plates;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.TinyActionBar;

public class AddLicensePlateActivity extends BaseActivity implements TextWatcher {

    /**
     * The request code passed to startActivityForResult, so the calling activity can recognize
     * this screen's result in onActivityResult.
     */
    public static final int ADD_LICENCE_PLATE_INTENT_CODE    = 6552;

    @InjectView(R.id.container)
    private View mContainer;

    @InjectView(R.id.progress_bar)
    private ProgressView mProgressBar;

    private EditText mAddPlateEdit;

    private boolean mTextChanged;

    @Inject
    private SaveLicensePlatesRequest mPlateRequest;

    public static void start(BaseActivity atv) {
        // Records an analytics event each time the screen is opened, before the activity is
        // launched.
        YandexMetrica.reportEvent("settings.car-number");
        final Intent i = new Intent(atv, AddLicensePlateActivity.class);
        atv.startActivityForResult(i, ADD_LICENCE_PLATE_INTENT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_plate_activity);
        final TinyActionBar actionBar = getSupportActionBarImpl();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_DONE);
        actionBar.getDone().setText(getString(R.string.opt_done));
        // Done starts disabled, because the field is empty until the watcher sees text.
        setDoneButtonEnabled(false);
        mAddPlateEdit = (EditText) findViewById(R.id.plate_edit);
        mAddPlateEdit.addTextChangedListener(this);
    }


    /**
     * Does nothing when there is no action bar, and calls setEnabled only when the state actually
     * changes.
     */
    protected void setDoneButtonEnabled(boolean enabled) {
        final TinyActionBar actionBar = getSupportActionBarImpl();
        if (actionBar != null) {
            final Button doneButton = actionBar.getDone();
            if (enabled != doneButton.isEnabled()) {
                doneButton.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onActionItemClick(int type, View itemView) {
        // Dispatches on the clicked view's id; the type argument is not used.
        switch (itemView.getId()) {
            case R.id.action_bar_done:
                sendSavePlatesNumbersRequest();
                break;
            case R.id.action_bar_home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    protected void sendSavePlatesNumbersRequest() {
        // The plate is cleaned by Plates.cleanFormat and sent as a one-element list.
        mPlateRequest.setMessage(Arrays.asList(Plates.cleanFormat(mAddPlateEdit.getText().toString())));
        execute(mPlateRequest, new PlatesNumbersListener());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below fires this watcher again. The mTextChanged flag makes that nested call
        // return at once, so the code cannot recurse. The flag is cleared at the end so the next
        // user edit is handled.
        if (!mTextChanged) {
            mTextChanged = true;
            String number = s.toString();
            // Only input containing spaces is rewritten. All spaces are removed, the rest is
            // reformatted with Plates.format, and the cursor is moved to the end so typing
            // continues after the last character.
            if (number.contains(" ")) {
                number = number.replaceAll(" ", "");
                mAddPlateEdit.setText(Plates.format(number));
                mAddPlateEdit.setSelection(mAddPlateEdit.getText().length());
            }
            // The check uses the space-stripped text, so input of only spaces, such as "  ",
            // becomes empty and keeps Done disabled.
            if (number.length() > 0) {
                setDoneButtonEnabled(true);
            } else {
                setDoneButtonEnabled(false);
            }
            mTextChanged = false;
        }
    }

    /**
     * Both outcomes clear the loading state first, so the form is shown again before an error is
     * reported or the activity finishes.
     */
    private class PlatesNumbersListener implements RequestListener<HttpStatusProtos.HttpStatus> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            setLoadingState(false);
            // Error reporting is left to ResponseHelper; the screen stays open, so the user can
            // try again.
            ResponseHelper.handleSpiceException(ex, AddLicensePlateActivity.this);
        }

        @Override
        public void onRequestSuccess(HttpStatusProtos.HttpStatus status) {
            setLoadingState(false);
            Storage storage = getStorage();
            // Reads the field again at success time and stores the cleaned plate as a one-element
            // list, in the same form as the request.
            storage.setPlateNumbers(Arrays.asList(Plates.cleanFormat(mAddPlateEdit.getText().toString())));
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Shows either the form or the progress view, never both: loading hides the container, and
     * otherwise the progress bar is hidden.
     */
    protected void setLoadingState(boolean isLoading) {
        if (isLoading) {
            Views.setGone(mContainer);
            Views.setVisible(mProgressBar);
        } else {
            Views.setGone(mProgressBar);
            Views.setVisible(mContainer);
        }
    }

}
