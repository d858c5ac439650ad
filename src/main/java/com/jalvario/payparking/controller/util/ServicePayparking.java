package com.jalvario.payparking.controller.util;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.jalvario.payparking.controller.PayparkingLib;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the parking API and of the bind-card and bind-phone calls. Each is built on
 * first use and then shared.
 */
public final class ServicePayparking {
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String OAUTH = "OAuth ";

    /**
     * Base addresses, read when a client is built; change them before the first call to use
     * another server.
     */
    public static String baseUrl = ApiPayparking.BASE_URL;
    public static String bindCardBaseUrl = ApiYandexMoneyBindCard.BASE_URL;
    public static String bindPhoneBaseUrl = ApiYandexMoneyBindPhone.BASE_URL;

    private static ApiPayparking api;
    private static ApiYandexMoneyBindCard bindCardApi;
    private static ApiYandexMoneyBindPhone bindPhoneApi;

    private ServicePayparking() {
    }

    /**
     * Parking calls carry the user's token as "Authorization: OAuth token", read on each call.
     * Without a token the header is left out.
     */
    public static synchronized ApiPayparking getApi() {
        if (api == null) {
            OkHttpClient.Builder client = newClient().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String token = PayparkingLib.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header(HEADER_AUTHORIZATION, OAUTH + token).build();
                    }
                    return chain.proceed(request);
                }
            });
            api = create(baseUrl, client.build(), ApiPayparking.class);
        }
        return api;
    }

    /**
     * The money token travels in the request body, so no header is added.
     */
    public static synchronized ApiYandexMoneyBindCard getBindCardApi() {
        if (bindCardApi == null) {
            bindCardApi = create(bindCardBaseUrl, newClient().build(), ApiYandexMoneyBindCard.class);
        }
        return bindCardApi;
    }

    public static synchronized ApiYandexMoneyBindPhone getBindPhoneApi() {
        if (bindPhoneApi == null) {
            bindPhoneApi = create(bindPhoneBaseUrl, newClient().build(), ApiYandexMoneyBindPhone.class);
        }
        return bindPhoneApi;
    }

    /**
     * One-minute timeouts; whole requests and answers are logged only while logging is enabled.
     */
    static OkHttpClient.Builder newClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES);
        if (PayparkingLib.logEnabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(logging);
        }
        return client;
    }

    static <T> T create(String baseUrl, OkHttpClient client, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(service);
    }
}
