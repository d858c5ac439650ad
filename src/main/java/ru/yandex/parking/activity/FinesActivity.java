/*
 * Opens the fines web page in a WebViewActivity, passing its fixed URL in the intent and reporting
 * an analytics event each time it is started.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yandex.metrica.YandexMetrica;

import java.util.Map;

import ru.yandex.parking.util.Colls;

public class FinesActivity extends WebViewActivity {

    private static final String PARKING_ANDROID_VALUE = "parking-android";
    private static final String CLIENT_TYPE_KEY = "client_type";
    private static final String UUID_KEY = "uuid";

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, FinesActivity.class);

        String url = "https://fines.example/internal/webapps/navigator/";
        intent.putExtra("url_extra_key", url);
        ctx.startActivity(intent);

        YandexMetrica.reportEvent("settings.fine");
    }

    @Override
    protected void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
    }

    /**
     * Adds the user's stored UUID and a fixed client-type value as URL parameters of the page.
     */
    @Override
    protected Map<String, ?> generateUrlParams() {
        Map<String, String> params = Colls.newHashMap();

        params.put(UUID_KEY, getStorage().getUserUuid());
        params.put(CLIENT_TYPE_KEY, PARKING_ANDROID_VALUE);

        return params;
    }
}
