/*
 * Turns mObject into a Gson tree, optionally puts it under one key, and POSTs it as UTF-8 JSON;
 * the answer goes through BaseRequest.fromJson, so an empty body or a Void result gives null. The
 * object and the wrapper key can be changed after construction, up until the request runs.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

import ru.yandex.parking.util.Logs;

/**
 * POST of an object as JSON; Gson reads the JSON answer into the result type (null for Void).
 */
public class JsonPostRequest<T, V> extends BaseRequest<T> {

    private V mObject;
    private String mInWrapper;

    public JsonPostRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params, V object) {
        super(clazz, ctx, url, params);
        mObject = object;
    }

    public V getObject() {
        return mObject;
    }

    public void setObject(V object) {
        mObject = object;
    }

    /**
     * Sends the object as the value of this key, e.g. "params" gives {"params":{...}}; null sends
     * it as it is.
     */
    public void setInWrapper(String key) {
        mInWrapper = key;
    }

    @Override
    public HttpHeaders getHeaders() {
        HttpHeaders headers = super.getHeaders();
        // Names the same UTF-8 charset that encodes the body bytes below.
        headers.setContentType(new MediaType("application", "json", UTF8));
        return headers;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        Gson gson = new Gson();
        JsonElement body = gson.toJsonTree(mObject);
        if (mInWrapper != null) {
            JsonObject wrapper = new JsonObject();
            wrapper.add(mInWrapper, body);
            body = wrapper;
        }
        // Expanded once, so the logged address is the very one requested.
        String url = expandQuery(getUrl(), getUrlParams());
        Logs.net("POST: " + url);
        // The body is turned into bytes here instead of letting the template convert the object,
        // so what is sent is exactly Gson's output.
        HttpEntity<byte[]> req = new HttpEntity<byte[]>(gson.toJson(body).getBytes(UTF8), getHeaders());
        ResponseEntity<byte[]> res = getRestTemplate().exchange(url, HttpMethod.POST, req, byte[].class);
        T result = fromJson(res.getBody(), getResultType());
        Logs.net("RES: " + result);
        return result;
    }
}
