package ru.yandex.parking;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import server.LocalServer;

/**
 * The settings' bank card row, through the card form and back to the settings (as the driver runs
 * the app: its device, in a sandbox of its own).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsCardTest extends DeviceConfig {

    @Test
    public void addedCardShowsInTheSettings() throws Exception {
        AppDriver driver = new AppDriver();
        LocalServer server = driver.launch();
        for (String step : new String[] {"tap Закрыть", "tap search_bar_view_settings", "tap Войти в свой аккаунт", "wait",
                "type Login driver", "tap Sign in", "wait", "tap Банковская карта", "wait", "type card_number_text 4111111111111111",
                "type term_date 12/30", "type safety_text 123", "tap Готово", "wait", "tap OK", "wait"}) {
            driver.step(step);
        }
        server.stop();
        // the card screen's result loads the user info again, which now holds the card
        assertTrue(driver.snapshot().contains("text 4111 11** **11 11"));
    }
}
