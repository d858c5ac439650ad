/* Stand-in for the pinning library's Volley stack on OkHttp3: runs Volley requests through an
   OkHttpClient with the pinning TLS setup and hands back Apache-style responses. */
package com.yandex.sslpinning.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

class OkHttp3Stack implements HttpStack {
    // By Volley's Request.Method codes 0..7.
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient mClient;

    OkHttp3Stack(SSLSocketFactory socketFactory, X509TrustManager trustManager,
                 Interceptor loggingInterceptor, Interceptor networkInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().sslSocketFactory(socketFactory, trustManager);
        if (loggingInterceptor != null) {
            builder.addInterceptor(loggingInterceptor);
        }
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor);
        }
        mClient = builder.build();
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? "GET" : "POST") : METHODS[request.getMethod()];
        RequestBody requestBody = "GET".equals(method) || "HEAD".equals(method) ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl()).method(method, requestBody);
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        int timeout = request.getTimeoutMs();
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Response response = client.newCall(builder.build()).execute();

        BasicHttpResponse result = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(responseBody.byteStream());
            entity.setContentLength(responseBody.contentLength());
            MediaType type = responseBody.contentType();
            if (type != null) {
                entity.setContentType(type.toString());
            }
            result.setEntity(entity);
        }
        for (int i = 0; i < response.headers().size(); i++) {
            result.addHeader(response.headers().name(i), response.headers().value(i));
        }
        return result;
    }
}
