package com.jalvario.payparking.controller.util;

/**
 * Retrofit client of the money OAuth token exchange, built on first use and then shared.
 */
public final class ServiceYandeMoney {

    /**
     * Base address, read when the client is built; change it before the first call to use another
     * server.
     */
    public static String baseUrl = ApiYandexMoney.BASE_URL;

    private static ApiYandexMoney api;

    private ServiceYandeMoney() {
    }

    public static synchronized ApiYandexMoney getApi() {
        if (api == null) {
            api = ServicePayparking.create(baseUrl, ServicePayparking.newClient().build(), ApiYandexMoney.class);
        }
        return api;
    }
}
