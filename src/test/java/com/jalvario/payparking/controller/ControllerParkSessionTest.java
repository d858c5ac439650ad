/*
 * Drives a parking session through the order cost, session start, session list and leave
 * controllers against a local server started for each test. Success flags, LeaveState values and
 * session lists all go into one results list, so a helper must pick the answer it waits for by its
 * type. PayparkingApi.sPaid decides whether the server accepts payment and is reset after each
 * test. A metrica listener records events with their status, so a prolongation can be told from a
 * new start. The session cache is cleared in setUp, so each test begins with no active session.
 */
package com.jalvario.payparking.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvario.payparking.controller.listener.OnParkSessionListUpdate;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.controller.listener.OnResultLeave;
import com.jalvario.payparking.model.LeaveState;
import com.jalvario.payparking.model.SessionCache;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.navigator.MetricaWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.LocalServer;
import server.PayparkingApi;

/** Starting, prolonging and stopping a parking session: payment, session cache and refund. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerParkSessionTest {

    /**
     * Session end times are compared with this as the tolerance.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    /**
     * Holds Boolean flags, LeaveState values and session lists from the three kinds of listener,
     * in the order they arrive.
     */
    private final List<Object> results = new ArrayList<>();
    private final OnResultBase listener = state -> results.add(state.isUpdateOK());
    private final OnResultLeave leaveListener = results::add;
    private final OnParkSessionListUpdate sessionsListener = results::add;
    private final List<String> events = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = Loopback.start(RuntimeEnvironment.getApplication());
        // A session list call that an earlier test's listeners sent would answer into this one.
        ControllerParkSessionInfo.getInstance().requestSessionInfoCancel();
        // Clears a stored session so that the first pay in a test starts a session instead of
        // prolonging one.
        ControllerStorage.getInstance().removeSessionCache();
        ControllerOrderCost.getInstance().addOnOrderCostUpdateListener(listener);
        ControllerParkSession.getInstance().addListener(listener);
        ControllerSessionLeave.getInstance().addListener(leaveListener);
        ControllerParkSessionInfo.getInstance().addListener(sessionsListener);
        PayparkingLib.getInstance().setMetricaListener(new MetricaWrapper() {
            @Override
            public void onReportEvent(String eventName) {
            }

            @Override
            public void onReportEvent(String eventName, String... values) {
            }

            @Override
            public void onReportEvent(String eventName, Map<String, Object> eventParams) {
                // Only the map form is recorded, as the event name, a space and the status
                // parameter, giving for example parking.request.session_prolongation success.
                events.add(eventName + " " + eventParams.get("status"));
            }
        });
    }

    @After
    public void tearDown() {
        // sPaid is a static flag on the server class; left true, it would let the next test's
        // unpaid start succeed.
        PayparkingApi.sPaid = false;
        ControllerOrderCost.getInstance().removeOnOrderCostUpdateListener(listener);
        ControllerParkSession.getInstance().removeListener(listener);
        ControllerSessionLeave.getInstance().removeListener(leaveListener);
        ControllerParkSessionInfo.getInstance().removeListener(sessionsListener);
        PayparkingLib.getInstance().removeMetricaListener();
        server.stop();
    }

    /** Orders zone 1001 (380 roubles an hour) for the given time and pays it. */
    private Object pay(String hours, String minutes) throws Exception {
        ControllerOrder order = ControllerOrder.getInstance();
        // Takes the first park listed near the given point.
        order.setPark(ControllerParkPicker.getInstance().getParkList(1, 55.758f, 37.611f).get(0));
        order.setCar(new Vehicle("car", "A123BC77", null));
        order.setHours(hours);
        order.setMinutes(minutes);
        // The price must succeed before the start; the start then answers true or false depending
        // on payment.
        assertEquals(true, Loopback.answer(results, ControllerOrderCost.getInstance()::updateOrderPrice));
        return Loopback.answer(results, ControllerParkSession.getInstance()::startSession);
    }

    /** Asks to stop the session; its answer, which may come after a session list's. */
    private Object leave() throws Exception {
        // Only answers that arrive after this index belong to this leave; earlier entries in
        // results are ignored.
        int n = results.size();
        ControllerSessionLeave.getInstance().requestLeave();
        // Waits for the first LeaveState after n, skipping a session list answer that may be added
        // before it.
        Loopback.await(() -> results.subList(n, results.size()).stream().anyMatch(r -> r instanceof LeaveState));
        return results.subList(n, results.size()).stream().filter(r -> r instanceof LeaveState).findFirst().get();
    }

    private long sessionEnd() throws Exception {
        // Refreshing the session list updates the session cache, whose end time is then read; the
        // answer itself is not checked.
        Loopback.answer(results, ControllerParkSessionInfo.getInstance()::requestSessionInfo);
        return ControllerSessionCache.getInstance().getSessionTimeEnd().getTime();
    }

    @Test
    public void unpaidStartIsDeclined() throws Exception {
        // Without payment the start answers false, the server lists no sessions and no session is
        // active.
        assertEquals(false, pay("01", "00"));
        assertEquals(new ArrayList<>(), Loopback.answer(results, ControllerParkSessionInfo.getInstance()::requestSessionInfo));
        assertFalse(ControllerSessionCache.getInstance().isSessionActive());
    }

    @Test
    public void paidStartProlongAndStopWithRefund() throws Exception {
        PayparkingApi.sPaid = true;
        long now = System.currentTimeMillis();
        assertEquals(true, pay("01", "30"));
        // Ninety minutes after the time taken at the test's start, within one minute to allow for
        // the time the requests take.
        assertEquals(now + 90 * MINUTE, sessionEnd(), (double) MINUTE);
        assertTrue(ControllerSessionCache.getInstance().isSessionActive());

        // The active session is prolonged, not started again.
        assertEquals(true, pay("00", "30"));
        assertTrue(events.contains("parking.request.session_prolongation success"));
        // Thirty more minutes give 90 + 30 = 120 minutes from the start.
        assertEquals(now + 120 * MINUTE, sessionEnd(), (double) MINUTE);

        // 119 whole minutes unused at 380 an hour.
        assertEquals(LeaveState.OK, leave());
        // 119 * 380 / 60 = 753.666..., which the 0.01 tolerance accepts as 753.67; the text shows
        // two decimal places.
        assertEquals(753.67f, ControllerSessionLeave.getInstance().refund.getAmount(), 0.01f);
        assertEquals("753.67 \u20BD", ControllerSessionLeave.getInstance().getRefundText());
        assertFalse(ControllerSessionCache.getInstance().isSessionActive());
        // Nothing left to stop.
        assertEquals(LeaveState.ERROR, leave());
    }

    @Test
    public void stopRefusedKeepsTheSession() throws Exception {
        long end = System.currentTimeMillis() + 60 * MINUTE;
        // Puts into the cache a session the server doesn't know, so the leave can fail without any
        // start request.
        ControllerSessionCache.getInstance().setSessionCache(SessionCache.newSession(
                new Vehicle("car", "A123BC77", null), null, end, end, "unknown-session"));
        // The failed leave keeps the cached session active until a session list says otherwise.
        assertEquals(LeaveState.ERROR, leave());
        assertTrue(ControllerSessionCache.getInstance().isSessionActive());
        // The server lists no session: the cached one goes.
        assertEquals(new ArrayList<>(), Loopback.answer(results, ControllerParkSessionInfo.getInstance()::requestSessionInfo));
        assertFalse(ControllerSessionCache.getInstance().isSessionActive());
    }
}
