package com.jalvario.payparking.controller.yandexpaymentlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.navigator.MetricaWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** A new bank card payment as the card screen asks for it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankPaymentTest {
    private final ControllerYaMoneyPaymentLibraryBankPayment payment = ControllerYaMoneyPaymentLibraryBankPayment.getInstance();
    private final List<Boolean> results = new ArrayList<>();
    private final OnResultBase listener = new OnResultBase() {
        @Override
        public void onResult(ResultStateBase state) {
            results.add(state.isUpdateOK());
        }
    };

    /** The controllers and settings are process-wide: leave them as found. */
    @After
    public void tearDown() {
        payment.removeBankPaymentResultListener(listener);
        payment.cancelPayment();
        PayparkingLib.getInstance().removeMetricaListener();
        ControllerYaMoneyPaymentLibrary.CLIENT_ID = null;
        ControllerYaMoneyPaymentLibrary.PATTERN_ID = null;
        ControllerYaMoneyPaymentLibrary.PRIVATE_KEY = null;
    }

    @Test
    public void refusedCardPaymentIsReported() throws Exception {
        PayparkingLib.init(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        PayparkingLib.getInstance().setMetricaListener(new MetricaWrapper() {
            @Override
            public void onReportEvent(String eventName) {
                events.add(eventName);
            }

            @Override
            public void onReportEvent(String eventName, String... values) {
                events.add(eventName);
            }

            @Override
            public void onReportEvent(String eventName, Map<String, Object> eventParams) {
                events.add(eventName);
            }
        });
        // what the host sets through ParkingManager: client, pattern and a signing key
        ControllerYaMoneyPaymentLibrary.CLIENT_ID = "client";
        ControllerYaMoneyPaymentLibrary.PATTERN_ID = "parking";
        KeyPairGenerator keys = KeyPairGenerator.getInstance("EC");
        keys.initialize(256);
        ControllerYaMoneyPaymentLibrary.PRIVATE_KEY =
                Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());

        payment.addBankPaymentResultListener(listener);
        // as FragmentPaymentCreditCardNew sends the form: number, expiry, code, card not saved
        payment.requestPayment("4111111111111111", 2030, 12, "123", false);
        await(1);
        assertEquals(Arrays.asList(false), results);
        assertEquals("payment_refused", payment.lastError);
        // the order was opened and the card payment itself was sent and refused
        assertNotNull(payment.orderId);
        assertTrue(events.toString(), events.contains("parking.request.pay_new_card.fail"));

        // a card to be saved asks for 3-D Secure; refused, it opens no bank page
        payment.requestPayment("4111111111111111", 2030, 12, "123", true);
        await(2);
        assertEquals(Arrays.asList(false, false), results);
        assertNull(payment.acsUri);
    }

    /** Runs the main looper until the listener has had n results; the payment runs in the background. */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
