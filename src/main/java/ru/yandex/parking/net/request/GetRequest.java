package ru.yandex.parking.net.request;

import android.content.Context;

import com.octo.android.robospice.retry.RetryPolicy;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import ru.yandex.parking.storage.Storage;

/**
 * GET request; subclasses turn the loaded bytes into their result.
 */
public abstract class GetRequest<T> extends BaseRequest<T> {

    public GetRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params) {
        super(clazz, ctx, url, params);
    }

    /** For requests made often: the storage is given rather than looked up. */
    public GetRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params, Storage storage,
                      RetryPolicy retryPolicy) {
        super(clazz, ctx, url, params, storage);
        setRetryPolicy(retryPolicy);
    }

    /** The answer's body, or null when it has none. */
    protected byte[] loadBytes(String url, Map<String, ?> params) {
        HttpEntity<byte[]> req = new HttpEntity<byte[]>(getHeaders());
        ResponseEntity<byte[]> res = getRestTemplate().exchange(expandQuery(url, params), HttpMethod.GET, req, byte[].class);
        return res.getBody();
    }
}
