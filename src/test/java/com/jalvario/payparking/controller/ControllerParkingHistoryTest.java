/*
 * Checks the parking history controller against a local server started for each test, building the
 * history by pricing and starting sessions through the order cost and session controllers. All
 * three controllers share one listener, so each request's success reaches results and is read back
 * through Loopback.answer. Sessions are started with PayparkingApi.sPaid both set and cleared, and
 * only the ones started while it is true are expected in the history. The flag is reset in
 * tearDown.
 */
package com.jalvario.payparking.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.response.ResponseHistoryList.ResponseBriefHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.LocalServer;
import server.PayparkingApi;

/** The history of paid sessions, newest first, up to a given time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerParkingHistoryTest {

    private final List<Boolean> results = new ArrayList<>();
    private final OnResultBase listener = state -> results.add(state.isUpdateOK());
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = Loopback.start(RuntimeEnvironment.getApplication());
        // Clears any stored session, so a session from an earlier test is not active here.
        ControllerStorage.getInstance().removeSessionCache();
        ControllerOrderCost.getInstance().addOnOrderCostUpdateListener(listener);
        ControllerParkSession.getInstance().addListener(listener);
        ControllerParkingHistory.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        PayparkingApi.sPaid = false;
        ControllerOrderCost.getInstance().removeOnOrderCostUpdateListener(listener);
        ControllerParkSession.getInstance().removeListener(listener);
        ControllerParkingHistory.getInstance().removeListener(listener);
        server.stop();
    }

    private boolean park(String zone, Vehicle car) throws Exception {
        // This helper sets no time, so the order keeps whatever hours and minutes it already
        // holds.
        ControllerOrder.getInstance().setParkManual(zone);
        ControllerOrder.getInstance().setCar(car);
        assertTrue(Loopback.answer(results, ControllerOrderCost.getInstance()::updateOrderPrice));
        // The price step is asserted, so a failed price can't pass as an unpaid start; the return
        // is the start's answer.
        return Loopback.answer(results, ControllerParkSession.getInstance()::startSession);
    }

    @Test
    public void paidSessionsNewestFirstBeforeTime() throws Exception {
        ControllerParkingHistory history = ControllerParkingHistory.getInstance();
        PayparkingApi.sPaid = true;
        assertTrue(park("1001", new Vehicle("car", "A123BC77", null)));
        assertTrue(park("1002", new Vehicle("car", "B456OP99", "Work")));
        PayparkingApi.sPaid = false;
        // The third start is refused without payment, so the history below holds only the first
        // two.
        assertFalse(park("1003", new Vehicle("car", "A123BC77", null)));

        // One minute after now, so both sessions just started fall before the given time.
        assertTrue(Loopback.answer(results, () -> history.requestHistory(new Date(System.currentTimeMillis() + 60_000))));
        List<ResponseBriefHistory> list = history.getHistoryList();
        assertEquals(2, list.size());
        // The newest session, zone 1002, comes first and shows its car's synonym; the older car
        // has none, so it shows its number.
        assertEquals("1002", list.get(0).getParkingName());
        assertEquals("Work", list.get(0).getVehicleName());
        assertEquals("A123BC77", list.get(1).getVehicleName());
        // The next page starts before the oldest entry: nothing is older.
        assertTrue(Loopback.answer(results, () -> history.requestHistory(list.get(1).getBeforeTime())));
        assertEquals(0, history.getHistoryList().size());

        // Signed out: refused, the list stays.
        assertTrue(Loopback.answer(results, history::requestHistory));
        // A null token signs out.
        PayparkingLib.Token(null);
        assertFalse(Loopback.answer(results, history::requestHistory));
        assertEquals(2, history.getHistoryList().size());
    }
}
