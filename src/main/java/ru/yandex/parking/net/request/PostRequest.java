/*
 * Sends a form POST: getHeaders marks the body as form-encoded, and post() sends getPost() to the
 * expanded address and decodes the answer as UTF-8 text. Subclasses call post() from
 * loadDataFromNetwork and parse that text.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * POST of form fields; subclasses read the answer's text.
 */
public abstract class PostRequest<T> extends BaseRequest<T> {

    private MultiValueMap<String, String> mPost;

    public PostRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params, MultiValueMap<String, String> post) {
        super(clazz, ctx, url, params);
        mPost = post;
    }

    public MultiValueMap<String, String> getPost() {
        return mPost;
    }

    @Override
    public HttpHeaders getHeaders() {
        HttpHeaders headers = super.getHeaders();
        // With this type Spring writes the MultiValueMap as name=value pairs joined by &, e.g.
        // {phone:[123], code:[4]} gives phone=123&code=4.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return headers;
    }

    /** Sends getPost() to getUrl(); the answer's text, or null when it has none. */
    protected String post() {
        HttpEntity<MultiValueMap<String, String>> req = new HttpEntity<MultiValueMap<String, String>>(getPost(), getHeaders());
        // Asking for byte[] keeps the answer undecoded until the UTF-8 step below.
        ResponseEntity<byte[]> res = getRestTemplate().exchange(expandQuery(getUrl(), getUrlParams()), HttpMethod.POST, req, byte[].class);
        byte[] body = res.getBody();
        return body != null ? new String(body, UTF8) : null;
    }
}
