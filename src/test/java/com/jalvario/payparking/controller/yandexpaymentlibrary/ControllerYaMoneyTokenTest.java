package com.jalvario.payparking.controller.yandexpaymentlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The wallet token screen's authorize form. */
public class ControllerYaMoneyTokenTest {

    @Test
    public void formLeavesOutTheClientIdTheHostHasNotSet() {
        // the app sets no client id (ControllerYaMoneyPaymentLibrary.CLIENT_ID)
        String form = new String(ControllerYaMoneyToken.getInstance().getPostBytes(), StandardCharsets.UTF_8);
        assertFalse(form.contains("client_id"));
        assertTrue(form.contains("response_type=code"));
    }
}
