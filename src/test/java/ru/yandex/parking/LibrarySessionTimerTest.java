package ru.yandex.parking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import ru.yandex.parking.util.Notifications;
import server.LocalServer;
import server.PayparkingApi;

/**
 * A session paid in the payment library is mirrored as the app's timer, whose notification the
 * update-timer alarm draws (as the driver runs the app: its device, in a sandbox of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.PlayServices.class, AppDriver.Binding.class, AppDriver.BackCamera.class, AppDriver.CardProcessor.class,
        AppDriver.DeviceAlarms.class},
        instrumentedPackages = {"com.google.android.gms.common", "io.card.payment", "ru.yandex.parking.activity.CodeScannerActivity"})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LibrarySessionTimerTest {

    @After
    public void tearDown() {
        PayparkingApi.sPaid = false;
    }

    @Test
    public void paidLibrarySessionPostsTheTimerNotification() throws Exception {
        PayparkingApi.sPaid = true;
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        for (String step : new String[] {"tap Закрыть", "location 55.7575 37.6150", "wait", "tap search_bar_view_settings",
                "tap Войти в свой аккаунт", "wait", "type Login driver", "tap Sign in", "wait", "back", "wait", "tap Оплатить", "wait",
                "type etNumber А123ВС77", "tap Добавить", "wait", "tap А123ВС77", "wait", "tap Продолжить", "wait", "tap Оплатить", "wait",
                "tap Парковочный счёт", "wait", "tap Оплатить", "wait", "back", "wait", "clock 2", "wait"}) {
            driver.step(step);
        }
        server.stop();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(Notifications.NOTIFICATION_PARKING_STATUS_ID));
    }
}
