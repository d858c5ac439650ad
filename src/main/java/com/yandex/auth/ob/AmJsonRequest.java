/*
 * Volley JSON request whose response body is parsed into a new instance of the given BaseResponse
 * subclass. RequestBuilder creates the request with one RequestFuture as both listeners, so the
 * caller can block on the future for the parsed result or the error. RequestBuilder also collects,
 * through addParam, the parameters that getParams returns.
 */
package com.yandex.auth.ob;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.yandex.auth.base.request.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AmJsonRequest<T extends BaseResponse> extends BaseJsonRequest<T> {
    private Class<T> type;
    Map<String, String> params = new HashMap<String, String>();

    public AmJsonRequest(String url, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.type = type;
    }

    @Override
    protected Response<T> parseJson(JSONObject json) throws JSONException {
        T instance = newResultInstance();
        Response response = null;

        // If the response class cannot be created, the request fails with a VolleyError instead of
        // parsing.
        if (instance == null) {
            response = Response.error(new VolleyError("Result instance not created"));
        } else {
            instance.parse(json);
            // Passing null as the cache entry gives Volley no cache data for this response.
            response = Response.success(instance, null);
        }

        return response;
    }

    private T newResultInstance() {
        T result = null;
        try {
            // Needs an accessible no-argument constructor; any exception here yields null.
            result = type.newInstance();
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    public static final class RequestBuilder<T extends BaseResponse> {
        public AmJsonRequest<T> request;
        public RequestFuture<T> future = RequestFuture.newFuture();

        public RequestBuilder(AuthRequestContext context, String registratorPath, Class<T> type) {
            // The URL is the registrator base URL with the path appended as is, with no separator
            // added.
            this.request = new AmJsonRequest<T>(context.registratorUrl + registratorPath, type, future, future);
        }

        public void addParam(String key, String value) {
            request.params.put(key, value);
        }

    }

}
