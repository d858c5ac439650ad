package ru.yandex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.Set;

import server.PayparkingApi;

/**
 * steps/leave.txt: a paid parking, "end parking when I leave" on; driving 1 km away ends it with a
 * notification (the device's Play services watch the geofence the app adds).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeaveParkingTest extends DeviceConfig {

    @Test
    public void drivingAwayFromThePaidParkingPostsTheLeaveNotification() throws Exception {
        AppDriver driver = new AppDriver();
        PayparkingApi.sPaid = true;
        System.setProperty("steps", "steps/leave.txt");
        try {
            driver.run();
        } finally {
            PayparkingApi.sPaid = false;
            System.clearProperty("steps");
        }
        // an 800 m circle around the paid parking 1001
        assertEquals(Collections.singletonList("1 55.758000,37.611000 800 m"), GooglePlayServices.sAdded);
        Set<String> screen = driver.snapshot();
        assertTrue(screen.toString(), screen.contains("notification 2 Городская парковка: Вы уехали, парковка завершена"));
    }
}
