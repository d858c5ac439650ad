/*
 * Builds the code scanner activity under Robolectric, where the device has no camera, and checks
 * that the dialog it raises tells the user the camera is unavailable. Play Services is shadowed
 * and the listed packages are instrumented in the sandbox.
 */
package ru.yandex.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.yandex.parking.AppDriver;

/** The code scanner on a device without a camera (instrumented, so its iconv load is taken). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PlayServices.class,
        instrumentedPackages = {"com.google.android.gms.common", "ru.yandex.parking.activity.CodeScannerActivity"})
public class CodeScannerActivityTest {

    @Test
    public void withoutCameraSaysSo() {
        // setup() takes the activity through create, start and resume, and it is then paused
        // before anything is read.
        Robolectric.buildActivity(CodeScannerActivity.class).setup().pause();
        // Idling the main looper runs any posted work, so a dialog that is posted rather than
        // shown at once exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is read through the standard AlertDialog message view.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Камера недоступна", message.getText().toString());
    }
}
