/*
 * Opens the credit card form with a token already stored, enters a card number, and checks
 * isValidTermSelected after several expiry texts. A slash in a digit's place and month 00 are
 * rejected, and a well-formed term is accepted.
 */
package ru.yandex.parking.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;
import ru.yandex.parking.AppDriver;
import ru.yandex.parking.R;
import ru.yandex.parking.storage.Storage;

/** The card form's expiry: a slash where a digit belongs, or month 00, is not a valid term. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class CreditCardDetailsActivityTest {

    @Test
    public void expiryNeedsDigitsAndAMonth() {
        // The token goes through the application's injector, so it is stored before setup()
        // creates the activity.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Storage.class).setToken("token");
        CreditCardDetailsActivity activity = Robolectric.buildActivity(CreditCardDetailsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.card_number_text)).setText("4111111111111111");
        EditText term = (EditText) activity.findViewById(R.id.term_date);
        term.setText("1/");
        // "1/" is replaced before any check is made; only "05/3/" is judged, with a slash where
        // the year's second digit belongs.
        term.setText("05/3/");
        assertFalse(activity.isValidTermSelected());
        // The text has two digits on each side of the slash, so only the month value 00 can make
        // it fail.
        term.setText("00/30");
        assertFalse(activity.isValidTermSelected());
        // A well-formed term with a valid month passes, even with a year far in the future.
        term.setText("12/99");
        assertTrue(activity.isValidTermSelected());
    }
}
