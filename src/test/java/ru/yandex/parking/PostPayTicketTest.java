package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;

import roboguice.RoboGuice;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.storage.Storage;
import server.LocalServer;
import server.ParkingApi;

/**
 * The scan button of a post-pay parking's card, through the scanner and the code screen to payment
 * (as the driver runs the app: its device, in a sandbox of its own; the server reads the device's
 * clock).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostPayTicketTest extends DeviceConfig {

    @After
    public void tearDown() {
        ParkingApi.sPaid = false;
    }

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

    @Test
    public void paidTicketIsNotPricedAgain() throws Exception {
        ParkingApi.sPaid = true;
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        for (String step : new String[] {"tap Закрыть", "tap search_bar_view_settings", "tap Войти в свой аккаунт", "wait",
                "type Login driver", "tap Sign in", "wait", "tap Счёт телефона", "wait", "tap Добавить номер", "wait",
                "type phone_edit +79161234567", "tap continue_btn", "wait", "sms confirm_code_edit", "tap confirm_btn", "wait", "back", "wait",
                "tap Добавить", "wait", "type add_plate_edit А123ВС77", "tap add_button", "wait", "back", "wait", "tapmap 55.7620 37.5880", "wait",
                "tap Сканировать", "wait", "camera steps/ticket.png", "wait", "tap Продолжить", "wait", "tap Оплатить", "wait", "tap OK", "wait"}) {
            if ("tap Оплатить".equals(step)) {
                // the order and its recheck fall in one minute of the device's clock, by which the server prices
                SystemClock.setCurrentTimeMillis((ShadowSystem.currentTimeMillis() / 60000 + 1) * 60000);
            }
            driver.step(step);
        }
        server.stop();
        // the recheck after the paid order finds nothing more to pay: the timer opens and hands on to the map, not the payment again
        assertEquals(Arrays.asList("PaymentActivity", "ConfirmMobileActivity", "AlarmActivity"),
                driver.mStarted.subList(driver.mStarted.size() - 3, driver.mStarted.size()));
        assertTrue(driver.snapshot().contains("activity RootActivity"));
    }
}
