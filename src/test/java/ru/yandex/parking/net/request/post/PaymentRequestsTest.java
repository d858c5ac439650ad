/*
 * Starts LocalServer with the paid flag cleared, stores its config and a token, and binds a card,
 * so every test runs as a signed-in user with a card. Prices are asked through
 * ParkingPricesRequest, either for a duration or for a post-pay ticket, and the answer is turned
 * into payment methods with PaymentEntity.from. The order test starts PaymentService and delivers
 * its start intents to one service instance until it stops itself. It then checks the stored
 * state, the single notification and the latest dialog.
 */
package ru.yandex.parking.net.request.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.inject.Injector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import ru.yandex.parking.R;
import ru.yandex.parking.activity.AddLicensePlateActivity;
import ru.yandex.parking.entity.AddCreditCardEntity;
import ru.yandex.parking.entity.OrderEntity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.ServiceEntity;
import ru.yandex.parking.entity.ServicePrice;
import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.net.request.BaseRequest;
import ru.yandex.parking.net.request.get.GetConfigRequest;
import ru.yandex.parking.service.ParkingSpiceService;
import ru.yandex.parking.service.PaymentService;
import ru.yandex.parking.storage.Storage;
import server.LocalServer;
import server.ParkingApi;

/**
 * What PaymentActivity and PaymentService make of the replacement server's prices and of its
 * billing stand-in, for a signed-in user with a bound card.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest {

    /**
     * Each test gets its own server, started in setUp and stopped in tearDown.
     */
    private LocalServer mServer;
    private Application mApp;
    /**
     * The application's injector, which also supplies the request objects that carry injected
     * fields.
     */
    private Injector mInjector;
    /**
     * Shared by the setup, the price helpers and the final checks on payment state.
     */
    private Storage mStorage;

    @Before
    public void setUp() throws Exception {
        mServer = LocalServer.start();
        NetModule.sServer = mServer.url();
        // sPaid is static and outlives each test, so it is reset before the server answers
        // anything.
        ParkingApi.sPaid = false;
        mApp = RuntimeEnvironment.getApplication();
        mInjector = RoboGuice.getInjector(mApp);
        mStorage = mInjector.getInstance(Storage.class);
        // The config must be stored before any request that builds its address from it.
        mStorage.setConfig(load(mInjector.getInstance(GetConfigRequest.class)));
        // Stored first, because the card below reads the token back from Storage.
        mStorage.setToken("driver-token");
        // as CreditCardDetailsActivity binds a card
        AddCreditCardEntity card = new AddCreditCardEntity();
        card.setNumber("4111 1111 1111 1111");
        // The month has no leading zero and the year has four digits.
        card.setExpMonth("5");
        card.setExpYear("2031");
        card.setCvn("123");
        card.setToken(mStorage.getToken());
        // If binding the card fails, setUp throws and every test fails before it runs.
        load(new AddCreditCardRequest(mApp, card));
    }

    @After
    public void tearDown() {
        // Cleared so no later test reaches a stopped server.
        NetModule.sServer = null;
        mServer.stop();
    }

    @Test
    public void priceShownFollowsTheHoursAsked() throws Exception {
        // Тверская улица, 380 an hour
        assertEquals("760", cardPrice("1001", 120).getPrice());
        // Prices scale with the minutes at the hourly rate: 380 × 120 / 60 = 760, 380 × 45 / 60 =
        // 285, and at 1006, 60 × 90 / 60 = 90.
        assertEquals("285", cardPrice("1001", 45).getPrice());
        // Садовая-Кудринская, 60 an hour
        assertEquals("90", cardPrice("1006", 90).getPrice());
    }

    @Test
    public void postPayTicketIsPricedFromTheMinutesSinceParkingBegan() throws Exception {
        // PP-1006-0800: Садовая-Кудринская, 60 an hour, since 08:00
        ServicePrice price = ticketPrice("PP-1006-0800");
        // The server reports the minutes it charged in the service info's duration.
        long minutes = price.getServiceInfo().getDurationTime();
        // Minutes since a start time within the day stay within 0 to 1439.
        assertTrue(minutes >= 0 && minutes < 24 * 60);
        // At 60 an hour each minute costs 1, so the price text equals the minute count, for
        // example "135" after 135 minutes.
        assertEquals(String.valueOf(minutes), price.getPrice());
        // a code the data does not name: 400, which PaymentActivity shows as an unreadable code
        try {
            // An unnamed ticket makes the server answer 400, which the request throws as
            // HttpNetworkException.
            ticketPrice("PP-0000");
            // Reached only if the request returned a price instead of throwing.
            fail();
        } catch (HttpNetworkException e) {
            assertEquals(400, e.getStatus().value());
        }
    }

    @Test
    public void orderRefusedByBillingIsReportedDeclined() throws Exception {
        // The card method priced for an hour; its id becomes the order's payment method.
        PaymentEntity card = cardPrice("1001", 60);
        // as PaymentActivity.sendOrderRequest orders an hour
        OrderEntity.OrderDescription description = new OrderEntity.OrderDescription();
        description.setParkingId("1001");
        description.setBusinessOid("1001");
        description.setNoCharge("1");
        description.setDuration(60);
        // The start time is in seconds, not milliseconds.
        description.setStartTime(System.currentTimeMillis() / 1000);
        OrderEntity order = new OrderEntity();
        order.setPaymentMethod(card.getId());
        order.setDescription(description);
        PaymentStateEntity payment = new PaymentStateEntity();
        payment.setParkingId("1001");
        payment.setPaymentId("1001");
        // A screen is created and resumed so one is open when the refusal dialog is read at the
        // end.
        Robolectric.buildActivity(AddLicensePlateActivity.class).setup();
        // This only requests a service start; Robolectric does not run the service, so the loop
        // below delivers the intents.
        PaymentService.startPayment(mApp, payment, order, card, PaymentEntity.TYPE_CARD);

        // the system's part: each start goes to the one service until it stops itself
        ServiceController<PaymentService> service = null;
        // Counts the deliveries so each startCommand gets a new start id, from 1 upward.
        int starts = 0;
        // Polls every 50 ms for up to 30 s, ending once the single service instance has stopped
        // itself.
        for (long end = System.currentTimeMillis() + 30000; service == null || !shadowOf(service.get()).isStoppedBySelf(); Thread.sleep(50)) {
            assertTrue("payment still running", System.currentTimeMillis() < end);
            // Idling runs main-thread work, which may start the service again.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every service start queued since the last round.
            for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(PaymentService.class.getName())) {
                    // The instance is created on the first intent and reused for every later one.
                    service = service != null ? service : Robolectric.buildService(PaymentService.class, i).create();
                    // Flags 0, with the next start id.
                    service.withIntent(i).startCommand(0, ++starts);
                }
            }
        }
        // A last idle runs work posted while the service was stopping, such as the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // kept as refused, not started, and the user told the parking is not paid
        PaymentStateEntity state = mStorage.getPaymentState();
        // The refusal is stored as the status of the saved payment state.
        assertEquals("payment_refused", state.getStatus());
        // Either no timer was made or it was never started.
        assertFalse(state.getTimer() != null && state.getTimer().isStarted());
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification was posted.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(mApp.getString(R.string.parking_not_payed),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // and the screen open says why, by the text of the card's status
        assertEquals(mApp.getString(R.string.card_payment_refused),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The card's price as PaymentActivity shows it for the minutes asked at a parking. */
    private PaymentEntity cardPrice(String parking, long minutes) throws Exception {
        // Filled as for a duration price: parking, minutes, start time in seconds, and the first
        // phone.
        ServiceEntity.ServiceDescription description = new ServiceEntity.ServiceDescription();
        description.setParkingId(parking);
        description.setDuration(minutes);
        description.setStartTime(System.currentTimeMillis() / 1000);
        description.setPhone(mStorage.getFirstPhone());
        ServiceEntity service = new ServiceEntity();
        service.setDescription(description);
        ParkingPricesRequest request = mInjector.getInstance(ParkingPricesRequest.class);
        request.setObject(service);
        // The cache key joins parking id and minutes, for example "1001_120".
        assertEquals(parking + "_" + minutes, request.createCacheKey());
        // The stored phones, first phone and current city go in with the price, and the first
        // method of card type is taken.
        for (PaymentEntity method : PaymentEntity.from(mApp, load(request), mStorage.getPhoneNumbers(mStorage.getLogin()),
                mStorage.getFirstPhone(), mStorage.getCurrentCityUser())) {
            if (method.getType() == PaymentEntity.TYPE_CARD) {
                return method;
            }
        }
        // Thrown when the answer yields no card method at all.
        throw new AssertionError("no card price");
    }

    /** The prices PaymentActivity asks in post-pay mode: the ticket in place of a duration. */
    private ServicePrice ticketPrice(String ticket) throws Exception {
        // No duration or start time is set; the ticket takes their place.
        ServiceEntity.ServiceDescription description = new ServiceEntity.ServiceDescription();
        description.setParkingId("1006");
        description.setUserTicket(ticket);
        ServiceEntity service = new ServiceEntity();
        service.setDescription(description);
        ParkingPricesRequest request = mInjector.getInstance(ParkingPricesRequest.class);
        request.setObject(service);
        // Returns the raw price, whose service info carries the minutes charged.
        return load(request);
    }

    /** Runs the request on the rest template the app's ParkingSpiceService makes. */
    private static <T> T load(BaseRequest<T> request) throws Exception {
        // A fresh template each time, built by the app's spice service.
        request.setRestTemplate(new ParkingSpiceService().createRestTemplate());
        return request.loadDataFromNetwork();
    }
}
