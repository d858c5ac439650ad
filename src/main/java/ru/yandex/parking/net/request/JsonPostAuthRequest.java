/*
 * Adds an OAuth Authorization header to the headers the JSON POST base request builds, so the
 * posted message goes out authenticated with the stored token.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import java.util.Map;

import org.springframework.http.HttpHeaders;

public class JsonPostAuthRequest<T, V> extends JsonPostRequest<T, V> {

    public static final String AUTH_TYPE = "OAuth ";
    public static final String AUTH_HEADER = "Authorization";

    public JsonPostAuthRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params, V message) {
        super(clazz, ctx, url, params, message);
    }

    @Override
    public HttpHeaders getHeaders() {
        HttpHeaders headers = super.getHeaders();
        // The token is read at the moment headers are built, so a token stored after construction
        // is still used.
        headers.add(AUTH_HEADER, AUTH_TYPE + getStorage().getToken());
        return headers;
    }
}
