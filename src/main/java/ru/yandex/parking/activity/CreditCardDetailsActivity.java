/*
 * Collects a bank card's number, expiry and CVC, checks them as the user types, and posts them
 * with the stored session token through an injected add-card request. Three text watchers share
 * the activity's fields. Two of them reformat the number and the "MM/YY" date and move focus
 * forward, and the third re-checks all three fields after each edit to enable the Done action.
 * Done hides the form behind a progress view and runs the request. AddCardListener restores the
 * form, rewrites JSON 400 error messages before passing failures to ResponseHelper, and on success
 * shows an alert whose negative button returns RESULT_OK. The number can also be filled in from
 * the card.io scanner.
 */
package ru.yandex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.AddCreditCardEntity;
import ru.yandex.parking.entity.CardBindingErrorEntity;
import ru.yandex.parking.entity.StatusEntity;
import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.AddCreditCardRequest;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Systems;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.TinyActionBar;

public class CreditCardDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final int ADD_CREDIT_CARD_INTENT_CODE = 31074;
    public static final int SCAN_CARD_INTENT_CODE = 2898;

    /**
     * Request code of the success alert; onNegativeButtonClicked matches it to finish with
     * RESULT_OK.
     */
    private static final int SUCCESS_CODE = 31129;

    /**
     * The number length is counted without the grouping spaces, while DATE_LENGTH covers the full
     * "MM/YY" including its slash.
     */
    private static final int CARD_NUMBER_LENGTH = 16;
    private static final int DATE_LENGTH = 5;
    private static final int CVC_LENGTH = 3;

    @Inject
    private Gson mMapper;
    @Inject
    private AddCreditCardRequest mAddCardRequest;

    @InjectView(R.id.action_bar)
    private TinyActionBar actionBar;

    @InjectView(R.id.scan_card_btn)
    private View mScanCardBtn;
    @InjectView(R.id.card_number_text)
    private EditText mCardNumberEdit;
    @InjectView(R.id.term_date)
    private EditText mTermDateEdit;
    @InjectView(R.id.safety_text)
    private EditText mSafetyEdit;

    @InjectView(R.id.progress)
    private ProgressView mProgressView;
    @InjectView(R.id.credit_card_form)
    private View mContainer;

    /**
     * Shared by DateValidator and CardNumberValidator so that their own setText calls, which fire
     * every watcher again, are not reformatted a second time.
     */
    private boolean mInAftertextChanged;
    /**
     * Read once in onCreate and put into every add-card request.
     */
    private String mToken;

    /**
     * The caller gets the result under ADD_CREDIT_CARD_INTENT_CODE; it is RESULT_OK only after a
     * card was added and the success alert was closed.
     */
    public static void start(BaseActivity atv) {
        Intent intent = new Intent(atv, CreditCardDetailsActivity.class);
        atv.startActivityForResult(intent, ADD_CREDIT_CARD_INTENT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credit_card_details_activity);

        mInAftertextChanged = false;

        // Without a token the auth screen is opened, and none of the action bar options or
        // listeners below are set up.
        if (Strs.isNullOrEmpty(getStorage().getToken())) {
            startActivity(AuthActivity.class);
        } else {
            TinyActionBar actionBar = getSupportActionBarImpl();
            if (null != actionBar) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_DONE);
                actionBar.getDone().setText(getString(R.string.opt_done));

                // Done starts disabled; TextChangeListener enables it only once all three fields
                // pass their checks.
                setDoneButtonEnabled(false);
            }

            mToken = getStorage().getToken();

            mScanCardBtn.setOnClickListener(this);

            // Watchers run in the order they were added, so on the number and date fields the
            // reformatting validator runs before the shared listener checks the result; the CVC
            // field gets no reformatting.
            TextChangeListener textListener = new TextChangeListener();
            mCardNumberEdit.addTextChangedListener(new CardNumberValidator());
            mCardNumberEdit.addTextChangedListener(textListener);
            mSafetyEdit.addTextChangedListener(textListener);
            mTermDateEdit.addTextChangedListener(new DateValidator());
            mTermDateEdit.addTextChangedListener(textListener);
        }

    }

    @Override
    public void onActionItemClick(int id, View item) {
        switch (item.getId()) {
            case R.id.action_bar_done:

                // The number is sent as displayed, grouping spaces included; month and year are
                // sent as plain integers, e.g. "03/27" gives "3" and "2027".
                AddCreditCardEntity cardEntity = new AddCreditCardEntity();

                cardEntity.setNumber(mCardNumberEdit.getText().toString());
                int month = getExpMonth();
                int year = getExpYear();

                cardEntity.setExpMonth(String.valueOf(month));
                cardEntity.setExpYear(String.valueOf(year));
                cardEntity.setCvn(mSafetyEdit.getText().toString());
                cardEntity.setHolder("");
                cardEntity.setToken(mToken);

                Systems.hideKeyboard(this);
                // Entering the loading state also disables Done, so a second tap cannot send the
                // request again while it runs.
                setLoadingState(true);

                mAddCardRequest.setObject(cardEntity);
                execute(mAddCardRequest, new AddCardListener());
                break;
            case R.id.action_bar_home:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or any other request code leaves the form unchanged.
        if (SCAN_CARD_INTENT_CODE == requestCode && null != data && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // Setting the text runs CardNumberValidator, which regroups the digits; focus then
            // moves to the date whatever the number's length.
            mCardNumberEdit.setText(scanResult.getFormattedCardNumber());

            mTermDateEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.scan_card_btn == v.getId()) {
            Intent scanIntent = new Intent(this, CardIOActivity.class);

            // only the card number is scanned; expiry and CVC are typed by the user
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

            scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);

            // The scanner keeps the app theme, hides its logo, and drops its manual-entry and
            // confirmation screens, so it returns straight after a capture.
            scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);

            startActivityForResult(scanIntent, SCAN_CARD_INTENT_CODE);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        super.onNegativeButtonClicked(requestCode);

        // Only the success alert finishes the screen; other dialog codes are left to the base
        // class.
        if (SUCCESS_CODE == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);

        // Pressing the retry dialog's positive button puts the screen back into its loading state.
        if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            setLoadingState(true);
        }
    }

    /**
     * Swaps the form and the progress view; leaving the loading state re-enables Done without
     * re-running the field checks.
     */
    protected void setLoadingState(boolean isLoading) {
        if (isLoading) {
            Views.setVisible(mProgressView);
            Views.setGone(mContainer);
            setDoneButtonEnabled(false);
        } else {
            Views.setGone(mProgressView);
            Views.setVisible(mContainer);
            setDoneButtonEnabled(true);
        }
    }

    /**
     * Spaces are removed before counting, so "1234 5678 9012 3456" passes as 16 characters; only
     * the length is checked.
     */
    protected boolean isNumberValid() {
        String cardNumber = mCardNumberEdit.getText().toString().replace(" ", "");
        return !Strs.isNullOrEmpty(cardNumber) && CARD_NUMBER_LENGTH == cardNumber.length();
    }

    protected boolean isCvcValid() {
        String cvc = mSafetyEdit.getText().toString();

        return !Strs.isNullOrEmpty(cvc) && CVC_LENGTH == cvc.length();
    }

    /**
     * The date starts out valid when the month is at least 1. It is then rejected if it falls in
     * an earlier month of the current year or in any earlier year. An incomplete date gives year
     * 0, which is before the current year and so fails. Example: in month 6, "05" of this year
     * fails and "06" passes.
     */
    protected boolean isValidTermSelected() {
        int month = getExpMonth();
        int year = getExpYear();

        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to compare with the typed 1–12.
        int thisMonth = c.get(Calendar.MONTH) + 1;

        boolean isValid = month >= 1;

        if (thisYear == year) {
            if (thisMonth != month && thisMonth >= month) {
                isValid = false;
            }
        } else {
            if (thisYear >= year) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Calls setEnabled only when the state actually changes; without an action bar nothing
     * happens.
     */
    protected void setDoneButtonEnabled(boolean enable) {
        TinyActionBar actionBar = getSupportActionBarImpl();
        if (null != actionBar) {
            Button done = actionBar.getDone();

            if (enable != done.isEnabled()) {
                done.setEnabled(enable);
            }
        }
    }

    /**
     * For "07/2" this gives 7, while "7" gives 0, which isValidTermSelected rejects.
     */
    private int getExpMonth() {
        String termDate = mTermDateEdit.getText().toString();
        // Expects the field to start with two digits. It returns 0 while the field doesn't start
        // with two digits.
        return termDate.length() >= 2 && Character.isDigit(termDate.charAt(0))
                && Character.isDigit(termDate.charAt(1)) ? Integer.parseInt(termDate.substring(0, 2)) : 0;
    }

    /**
     * For "12/27" this gives 2027, while "12/2" gives 0.
     */
    private int getExpYear() {
        String termDate = mTermDateEdit.getText().toString();
        // The year is read only from a complete "MM/YY" with two digits after the slash and is
        // taken as 20YY.
        return termDate.length() != DATE_LENGTH || !Character.isDigit(termDate.charAt(3))
                || !Character.isDigit(termDate.charAt(4)) ? 0 : Integer.parseInt(termDate.substring(3, 5)) + 2000;
    }

    /**
     * Shapes typed input into "MM/YY". A lone digit 2–9 becomes "0d/", and two digits get a slash
     * unless a leading 1 is followed by a digit above 2. A complete date is coloured red if it has
     * expired; otherwise focus moves to the CVC.
     */
    private class DateValidator implements TextWatcher {

        /**
         * A shorter text after the edit means a deletion, which skips auto-formatting so the user
         * can erase the inserted slash.
         */
        private int beforeTextChangedLength;

        /**
         * Captured when the watcher is built in onCreate, before any red colouring, so it holds
         * the field's normal colour.
         */
        private final int defaultColor = mTermDateEdit.getCurrentTextColor();
        private final int redColor = getResources().getColor(R.color.red);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTextChangedLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mInAftertextChanged) {
                mInAftertextChanged = true;

                int afterTextChangedLength = s.length();
                boolean isBackspace = afterTextChangedLength < beforeTextChangedLength;

                if (!isBackspace && s.length() > 0) {

                    char firstChar = s.charAt(0);

                    // Typing "4" yields "04/" with the caret at the end, while "0" or "1" waits
                    // for a second digit.
                    if (s.length() == 1) {
                        if (firstChar >= '2' && firstChar <= '9') {
                            setText("0" + firstChar + "/");
                        }
                    } else if (s.length() == 2) {
                        char secondChar = s.charAt(1);

                        // "13" is cut back to "1", while "12" becomes "12/".
                        if (firstChar == '1' && secondChar > '2') {
                            setText(String.valueOf(firstChar));
                        } else {
                            setText(s.toString() + "/");
                        }

                    }
                    // The red colour stays until a deletion or an empty field resets it in the
                    // else branch.
                    if (s.length() == DATE_LENGTH) {
                        if (!isValidTermSelected()) {
                            mTermDateEdit.setTextColor(redColor);
                        } else {
                            mSafetyEdit.requestFocus();
                        }
                    }
                } else {
                    mTermDateEdit.setTextColor(defaultColor);
                }
                mInAftertextChanged = false;
            }
        }

        /**
         * Moves the caret to the end so typing continues after the inserted "0" or slash.
         */
        private void setText(String text) {
            mTermDateEdit.setText(text);
            mTermDateEdit.setSelection(text.length());
        }
    }

    /**
     * Regroups the digits into blocks of four after each edit and moves focus to the date once 16
     * characters are present.
     */
    private class CardNumberValidator implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mInAftertextChanged) {
                mInAftertextChanged = true;

                // Existing spaces are stripped so the groups can be rebuilt: "1234 56785" becomes
                // "123456785" and then "1234 5678 5".
                String number = s.toString().replaceAll(" ", "");

                if (!Strs.isNullOrEmpty(number)) {
                    // groups the digits by four, separated by spaces
                    String formatted = number.replaceAll("(.{4})", "$1 ").trim();
                    // Replacing the whole text puts the caret at the end, even after an edit in
                    // the middle.
                    mCardNumberEdit.setText(formatted);
                    mCardNumberEdit.setSelection(mCardNumberEdit.getText().length());
                }

                // The count is taken after stripping spaces; an empty field skips formatting and
                // leaves focus where it is.
                if (CARD_NUMBER_LENGTH == number.length()) {
                    mTermDateEdit.requestFocus();
                }

                mInAftertextChanged = false;
            }
        }
    }

    /**
     * Attached to all three fields; it does not check mInAftertextChanged, so it also runs for the
     * validators' own setText calls and judges the reformatted text.
     */
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = isNumberValid() && isValidTermSelected() && isCvcValid();
            setDoneButtonEnabled(enable);
        }
    }

    private class AddCardListener implements RequestListener<StatusEntity> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // The form comes back before error handling, so any dialog shows over it.
            setLoadingState(false);

            try {
                // A cause of another type makes this cast throw, and a missing cause is thrown
                // explicitly; in both cases the catch only prints the trace.
                HttpNetworkException netEx = ((HttpNetworkException) ex.getCause());
                if (null != netEx) {
                    MediaType mediaType = netEx.getHeaders().getContentType();
                    String type = mediaType.toString();
                    // Only a JSON 400 is rewritten, with its message becoming
                    // "<statusCode>_error". Parameters such as charset are ignored when comparing
                    // the type.
                    if (null != type && "application/json".equals(mediaType.getType() + "/" + mediaType.getSubtype())
                            && HttpStatus.BAD_REQUEST == netEx.getStatus()) {
                        // A body that fails to parse lands in the catch and leaves the message
                        // unchanged.
                        CardBindingErrorEntity errorMessage =
                                mMapper.fromJson(netEx.getHttpMessage(), CardBindingErrorEntity.class);

                        if (null != errorMessage && !Strs.isNullOrEmpty(errorMessage.getStatusCode())) {
                            netEx.setHttpMessage(errorMessage.getStatusCode() + "_error");
                        }
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in every case and after any rewrite, so ResponseHelper sees the changed
                // message.
                ResponseHelper.handleSpiceException(ex, CreditCardDetailsActivity.this);
            }
        }

        @Override
        public void onRequestSuccess(StatusEntity entity) {
            setLoadingState(false);

            String message = getResources().getString(R.string.add_card_success_descr);
            // The alert carries SUCCESS_CODE, so closing it through its negative button finishes
            // with RESULT_OK.
            showStandardAlert(null, message, SUCCESS_CODE);
        }
    }
}
