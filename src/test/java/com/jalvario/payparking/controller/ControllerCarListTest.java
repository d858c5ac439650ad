/*
 * Runs the car controllers against a local server started for each test. One listener is shared by
 * the add and list controllers, so each request's success lands in the same results list, and each
 * request is checked through what Loopback.answer returns for that list. The first test walks
 * through adding a car, a refused duplicate number, listing with the default car first, and
 * removal. The second checks that cars follow the login carried by the token rather than the token
 * itself.
 */
package com.jalvario.payparking.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import server.LocalServer;

/** The user's cars: adding, the loaded list with the default car first, removing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerCarListTest {

    private final List<Boolean> results = new ArrayList<>();
    /**
     * Records only whether each answer succeeded; the same lambda is registered with two
     * controllers, so this one instance must be kept for the removals in tearDown.
     */
    private final OnResultBase listener = state -> results.add(state.isUpdateOK());
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = Loopback.start(RuntimeEnvironment.getApplication());
        // The controllers are singletons that outlive a test, so listeners added here must be
        // removed in tearDown or they would answer into the next test's results.
        ControllerAddVehicle.getInstance().addListener(listener);
        ControllerCarList.getInstance().addListCarUpdateListener(listener);
    }

    @After
    public void tearDown() {
        ControllerAddVehicle.getInstance().removeListener(listener);
        ControllerCarList.getInstance().removeListCarUpdateListener(listener);
        server.stop();
    }

    private boolean add(String number, String synonym) throws Exception {
        // A null synonym leaves the number as the car's title, as the list assertions below show.
        return Loopback.answer(results, () -> ControllerAddVehicle.getInstance()
                .requestAddVehicle(new Vehicle("car", number, synonym)));
    }

    @Test
    public void addListDefaultFirstAndRemove() throws Exception {
        ControllerAddVehicle adder = ControllerAddVehicle.getInstance();
        ControllerCarList cars = ControllerCarList.getInstance();
        assertTrue(add("A123BC77", null));
        // Read straight after a successful add; it names the car the server created, and the
        // default and removal steps below use these references.
        String first = adder.lastCarReference;
        // The same number again is refused and the last reference stays.
        assertFalse(add("a123bc77", "Copy"));
        assertEquals(first, adder.lastCarReference);
        assertTrue(add("B456OP99", "Work"));
        String second = adder.lastCarReference;

        // The default car comes first; a car without a synonym shows its number.
        ControllerStorage.getInstance().setDefaultAuto(second);
        assertTrue(Loopback.answer(results, cars::updateListCar));
        assertEquals(2, cars.getItemCount());
        assertEquals("Work", cars.getItemTitle(0));
        assertEquals("A123BC77", cars.getItemTitle(1));

        // Removing the default car on the server clears the default.
        ControllerCarRemove.getInstance().requestRemoveCar(0);
        // Removal has no listener here, so the test polls the stored default until the server's
        // answer has cleared it.
        Loopback.await(() -> ControllerStorage.getInstance().getDefaultAuto() == null);
        assertTrue(Loopback.answer(results, cars::updateListCar));
        assertEquals(1, cars.getItemCount());
        // Index 0 was the default car Work, so after its removal the only car left is the first
        // one added.
        assertEquals(first, cars.getCar(0).getReference());

        // A default that is no longer in the list is dropped.
        ControllerStorage.getInstance().setDefaultAuto(second);
        assertTrue(Loopback.answer(results, cars::updateListCar));
        assertEquals(null, ControllerStorage.getInstance().getDefaultAuto());
    }

    /** A new token of the sign-in stand-in for the same login finds the cars added before. */
    @Test
    public void carsStayWithTheAccountAcrossSignIns() throws Exception {
        // Signs in with a fresh token before the add and again before listing, so the two tokens
        // differ only in their random part.
        PayparkingLib.Token(token("marina.k"));
        assertTrue(add("A123BC77", null));
        PayparkingLib.Token(token("marina.k"));
        assertTrue(Loopback.answer(results, ControllerCarList.getInstance()::updateListCar));
        assertEquals("A123BC77", ControllerCarList.getInstance().getItemTitle(0));
    }

    private static String token(String login) {
        // A random UUID, a dot, then the login in URL-safe Base64 without padding, so every call
        // gives a new token for the same login.
        return UUID.randomUUID() + "." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("2:" + login).getBytes(StandardCharsets.UTF_8));
    }
}
