/*
 * Reads a JSON answer with a GET: the address is expanded once for the log and again inside
 * loadBytes, and the bytes go to BaseRequest.fromJson.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import java.util.Map;

import ru.yandex.parking.util.Logs;

/**
 * GET request whose JSON answer Gson reads into the result type.
 */
public class JsonGetRequest<T> extends GetRequest<T> {

    public JsonGetRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params) {
        super(clazz, ctx, url, params);
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = getUrl();
        Map<String, ?> params = getUrlParams();
        Logs.net("GET: " + expandQuery(url, params));
        // An empty answer gives null here rather than an error.
        T result = fromJson(loadBytes(url, params), getResultType());
        Logs.net("RES: " + result);
        return result;
    }
}
