/*
 * Checks the park picker and order cost controllers against a local server started for each test.
 * One listener is registered on the cities, park list and order cost controllers, so all their
 * answers land in one results list. setUp loads the city list first, because the park list is
 * asked only for a location inside a known city, as the second step of the first test shows. Each
 * test sets a location through PayparkingLib, sends a request and then reads the picker or the
 * order.
 */
package com.jalvario.payparking.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.Vehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/** The park list around the user and the cost of an order, from the parking API's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerParkPickerTest {

    private final List<Boolean> results = new ArrayList<>();
    /**
     * Registered with three singleton controllers; tearDown removes it from each so that no answer
     * reaches a later test.
     */
    private final OnResultBase listener = state -> results.add(state.isUpdateOK());
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = Loopback.start(RuntimeEnvironment.getApplication());
        ControllerCities.getInstance().addListener(listener);
        ControllerParkPicker.getInstance().addParkListUpdateListener(listener);
        ControllerOrderCost.getInstance().addOnOrderCostUpdateListener(listener);
        // Asserted here so that a failed city load stops each test before its own checks.
        assertTrue(Loopback.answer(results, ControllerCities.getInstance()::updateCityList));
    }

    @After
    public void tearDown() {
        ControllerCities.getInstance().removeListener(listener);
        ControllerParkPicker.getInstance().removeParkListUpdateListener(listener);
        ControllerOrderCost.getInstance().removeOnOrderCostUpdateListener(listener);
        server.stop();
    }

    @Test
    public void parksNearTheUserNearestFirst() throws Exception {
        ControllerParkPicker picker = ControllerParkPicker.getInstance();
        // Tverskaya 7: zones 1002 and 1003 lie within 1 km, 1004-1006 farther.
        PayparkingLib.Geolocation(55.7580, 37.6110);
        assertTrue(Loopback.answer(results, picker::updateParkList));
        assertEquals(3, picker.getItemsCount());
        // Index 0 is zone 1001 and index 2 is 1003; getPark looks a park up by its zone name, not
        // its position.
        assertEquals("1001", picker.getTitle(0));
        assertEquals("1003", picker.getTitle(2));
        assertEquals(1002, picker.getPark("1002").getParkingId());

        // Outside every city nothing is asked and the list stays.
        PayparkingLib.Geolocation(59.93, 30.31);
        // The answer here is false, and the count of 3 below shows that the earlier list was not
        // replaced.
        assertFalse(Loopback.answer(results, picker::updateParkList));
        assertEquals(3, picker.getItemsCount());

        // checkParkExist answers through its own callback, so a separate list collects its results
        // instead of the shared one.
        List<Boolean> exists = new ArrayList<>();
        assertTrue(Loopback.answer(exists, () -> picker.checkParkExist(55.7650, 37.6150, exists::add)));
        // In the city, but no parking within 1 km.
        assertFalse(Loopback.answer(exists, () -> picker.checkParkExist(55.80, 37.50, exists::add)));
    }

    @Test
    public void orderCostForParkTimeAndCar() throws Exception {
        PayparkingLib.Geolocation(55.7580, 37.6110);
        assertTrue(Loopback.answer(results, ControllerParkPicker.getInstance()::updateParkList));
        ControllerOrder order = ControllerOrder.getInstance();
        // The order is a singleton, so clearing it keeps fields set by an earlier test out of this
        // cost.
        order.clearData();
        order.setPark(ControllerParkPicker.getInstance().getPark("1002"));
        order.setCar(new Vehicle("car", "A123BC77", null));
        order.setHours("01");
        order.setMinutes("30");
        // 200 roubles an hour for 90 minutes.
        assertTrue(Loopback.answer(results, ControllerOrderCost.getInstance()::updateOrderPrice));
        assertEquals(300f, order.getAmount(), 0.001f);
        // The cost text is the whole number, a space and the rouble sign; getAmountFormatter gives
        // the same text from the amount.
        assertEquals("300 \u20BD", order.getCost());
        assertEquals("300 \u20BD", order.getAmountFormatter(BigDecimal.valueOf(order.getAmount())));
        // A successful price request also fills the order's session and request.
        assertTrue(order.getSession() != null && order.getRequest() != null);

        // A zone the server doesn't know: refused, and the old cost is not kept.
        order.setParkManual("9999");
        assertFalse(Loopback.answer(results, ControllerOrderCost.getInstance()::updateOrderPrice));
        assertNull(order.getPrice());
        // No time chosen.
        order.setPark(ControllerParkPicker.getInstance().getPark("1001"));
        // Zero hours and zero minutes are refused even for a zone the server knows.
        order.setHours("00");
        order.setMinutes("00");
        assertFalse(Loopback.answer(results, ControllerOrderCost.getInstance()::updateOrderPrice));
    }
}
