/*
 * Launches the app through AppDriver with its local server, closes the first dialog, sets the
 * device's location and waits, then checks the activities started, the payment pattern constant
 * and the screen snapshot. The snapshot is taken and the server stopped before any assertion, so
 * the checks read only what was already captured.
 */
package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Set;

import server.LocalServer;

/** The app starts as Android starts it (application, splash, map) and shows the parkings near the user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class AppStartTest {

    @Test
    public void mapShowsTheParkingNearTheLocationSet() throws Exception {
        AppDriver driver = new AppDriver();
        // launch returns the server it started, and the test stops it itself.
        LocalServer server = driver.launch();
        driver.step("tap Закрыть");
        driver.step("location 55.7575 37.6150");
        driver.step("wait");
        Set<String> screen = driver.snapshot();
        server.stop();
        // mStarted keeps activities in start order, so this also requires that nothing else was
        // started.
        assertEquals(Arrays.asList("SplashActivity", "RootActivity"), driver.mStarted);
        // the map hands its payment pattern to the payment library
        assertEquals("96137", ControllerYaMoneyPaymentLibrary.PATTERN_ID);
        assertTrue(screen.toString(), screen.contains("activity RootActivity"));
        assertTrue(screen.toString(), screen.contains("text Тверская улица 1001"));
        // The map line gives its centre and zoom, then each overlay item with its coordinates;
        // MyLocationItem sits exactly at the location set above.
        assertTrue(screen.toString(), screen.contains("view map 55.7577,37.6130 zoom 15; MyLocationItem 55.7575,37.6150; "
                + "ParkingOverlayItem 55.7580,37.6110"));
    }
}
