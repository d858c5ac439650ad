package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.navigator.ParkingManager;
import com.yandex.money.api.methods.payments.Payment;
import com.yandex.money.api.model.Payer;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.clients.JwsApiClient;
import com.yandex.money.api.net.providers.DefaultApiV1HostsProvider;
import com.yandex.money.api.net.providers.HostsProvider;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings shared by the payment controllers (client id, payment pattern, signing key, hosts) and
 * the payments request that opens an order for the current parking order.
 */
public final class ControllerYaMoneyPaymentLibrary {
    /**
     * Set by the host through ParkingManager. Without a key no signed client can be built, so
     * every payment fails.
     */
    public static String CLIENT_ID;
    public static String PATTERN_ID;
    /**
     * Base64 of a PKCS#8 key; PEM header lines and line breaks are allowed.
     */
    public static String PRIVATE_KEY;

    private static final String PARAM_SESSION_REFERENCE = "sessionReference";
    private static final String PARAM_AMOUNT = "amount";
    private static final String[] KEY_ALGORITHMS = {"EC", "RSA"};

    private static ControllerYaMoneyPaymentLibrary instance;
    private final HostsProvider paymentHostProvider = new DefaultApiV1HostsProvider(false);
    private ParkingManager.AuthorizationUrlProvider authUrlProvider;

    private ControllerYaMoneyPaymentLibrary() {
    }

    public static synchronized ControllerYaMoneyPaymentLibrary getInstance() {
        if (instance == null) {
            instance = new ControllerYaMoneyPaymentLibrary();
        }
        return instance;
    }

    public void setAuthUrlProvider(@Nullable ParkingManager.AuthorizationUrlProvider provider) {
        authUrlProvider = provider;
    }

    /**
     * The host's provider of the authorization page address for the token screen, or null.
     */
    @Nullable
    public ParkingManager.AuthorizationUrlProvider getAuthUrlProvider() {
        return authUrlProvider;
    }

    HostsProvider getPaymentHostProvider() {
        return paymentHostProvider;
    }

    /**
     * Null when no key is set or it is not a valid EC or RSA key.
     */
    @Nullable
    PrivateKey stringToPrivateKey() {
        if (TextUtils.isEmpty(PRIVATE_KEY)) return null;
        String base64 = PRIVATE_KEY.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
        PKCS8EncodedKeySpec spec;
        try {
            spec = new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The key carries its algorithm, so the first factory that accepts it wins.
        for (String algorithm : KEY_ALGORITHMS) {
            try {
                return KeyFactory.getInstance(algorithm).generatePrivate(spec);
            } catch (GeneralSecurityException e) {
                // try the next algorithm
            }
        }
        return null;
    }

    /**
     * Blocking; for a background thread. Asks for an order paying the current parking order by
     * PATTERN_ID, with the schemes allowed from the given sources. The payer is optional;
     * isAddToken attaches the stored wallet token. Null when no client can be built or the call
     * throws.
     */
    @Nullable
    ApiResponse<Payment> getPayments(@Nullable Payer payer, List<Source> sources, boolean isAddToken) {
        JwsApiClient client = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(isAddToken);
        if (client == null) return null;

        Map<String, String> parameters = new HashMap<>();
        String session = ControllerOrder.getInstance().getSession();
        if (session != null) {
            parameters.put(PARAM_SESSION_REFERENCE, session);
        }
        Float amount = ControllerOrder.getInstance().getAmount();
        if (amount != null) {
            parameters.put(PARAM_AMOUNT, String.valueOf(amount));
        }

        Payment.Request.Builder builder = new Payment.Request.Builder();
        builder.setPatternId(PATTERN_ID);
        builder.setParameters(parameters);
        builder.setSources(sources);
        if (payer != null) {
            builder.setPayer(payer);
        }
        try {
            return client.execute(builder.create());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
