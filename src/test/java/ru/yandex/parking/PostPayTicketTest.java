package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import roboguice.RoboGuice;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.storage.Storage;
import server.LocalServer;

/**
 * The scan button of a post-pay parking's card, through the scanner and the code screen to payment
 * (as the driver runs the app: its device, in a sandbox of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.PlayServices.class, AppDriver.Binding.class, AppDriver.BackCamera.class, AppDriver.CardProcessor.class},
        instrumentedPackages = {"com.google.android.gms.common", "io.card.payment", "ru.yandex.parking.activity.CodeScannerActivity"})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostPayTicketTest {

    @Test
    public void scannedTicketIsPaidForTheParkingOnTheCard() throws Exception {
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        for (String step : new String[] {"tap Закрыть", "tap search_bar_view_settings", "tap Войти в свой аккаунт", "wait",
                "type Login driver", "tap Sign in", "wait", "back", "tapmap 55.7620 37.5880", "wait", "tap Сканировать",
                "wait", "camera steps/ticket.png", "wait", "tap Продолжить", "wait"}) {
            driver.step(step);
        }
        server.stop();
        // a new user has no payment method yet, so payment asks for one
        assertEquals(Arrays.asList("CodeScannerActivity", "PostPayCodeActivity", "PaymentActivity", "PaymentMethodActivity"),
                driver.mStarted.subList(driver.mStarted.size() - 4, driver.mStarted.size()));
        PaymentStateEntity state = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Storage.class).getPaymentState();
        assertEquals("1006", state.getParkingId());
        assertEquals("7702-1234567890", state.getUserTicket());
        assertTrue(state.isPostPayMode());
    }
}
