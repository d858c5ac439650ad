/*
 * Gives every server request one shape: the constructor keeps the context, the address template,
 * the query params and an optional Storage, and subclasses call getRestTemplate, expandQuery and
 * fromJson from their loadDataFromNetwork. The template is fitted on first use, so each call goes
 * through NetModule.server and each error status becomes an HttpNetworkException, which
 * ResponseHelper later turns into a message for the user. Storage, and the config inside it, are
 * looked up lazily and kept on the request.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.gson.Gson;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;

import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Uris;

/**
 * Base of the app's server requests: an address with query params, headers, and the stored config
 * that holds the service addresses. An error status comes out as an HttpNetworkException.
 */
public abstract class BaseRequest<T> extends SpringAndroidSpiceRequest<T> {

    /**
     * Charset for decoding answers and encoding bodies; JsonPostRequest also names it in its
     * Content-Type header.
     */
    protected static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context mContext;
    private final String mUrl;
    /**
     * Query parameters that expandQuery fills into mUrl; may be null, as GetBitmapFromUrlRequest
     * passes.
     */
    private final Map<String, ?> mParams;
    /**
     * Not final, because getStorage fills it on its first call when the constructor got null.
     */
    private Storage mStorage;

    public BaseRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params) {
        this(clazz, ctx, url, params, null);
    }

    /** A null storage is looked up through the context on first use. */
    protected BaseRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params, Storage storage) {
        super(clazz);
        mContext = ctx;
        mUrl = url;
        mParams = params;
        mStorage = storage;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, ?> getUrlParams() {
        return mParams;
    }

    /** A new set on every call, so subclasses can add to it. */
    public HttpHeaders getHeaders() {
        return new HttpHeaders();
    }

    public Storage getStorage() {
        if (mStorage == null) {
            // The injector is found through mContext, so a request built with a null context has
            // to be given its storage.
            mStorage = RoboGuice.getInjector(mContext).getInstance(Storage.class);
        }
        return mStorage;
    }

    public ConfigProtos.Config getConfig() {
        return getStorage().getConfig();
    }

    /**
     * The service's template, made to answer error statuses with HttpNetworkException and to send
     * to NetModule's server when one is set.
     */
    @Override
    public RestTemplate getRestTemplate() {
        // The template may be the same object for many requests, so the check and the change
        // happen under its lock; the instanceof test makes the change happen once, where otherwise
        // each call would wrap the factory again.
        RestTemplate rtp = super.getRestTemplate();
        synchronized (rtp) {
            if (!(rtp.getRequestFactory() instanceof ServerRequestFactory)) {
                rtp.setRequestFactory(new ServerRequestFactory(rtp.getRequestFactory()));
                rtp.setErrorHandler(new ErrorHandler());
            }
        }
        return rtp;
    }

    protected static String expandQuery(String url, Map<String, ?> params) {
        return Uris.expandQuery(url, params);
    }

    /** Null for an empty answer or a Void result. */
    protected static <R> R fromJson(byte[] bytes, Class<R> type) {
        // An empty body and a Void result type both give null, so callers can use Void for answers
        // they ignore.
        if (bytes == null || bytes.length == 0 || Void.class.equals(type)) {
            return null;
        }
        return new Gson().fromJson(new String(bytes, UTF8), type);
    }

    private static final class ServerRequestFactory implements ClientHttpRequestFactory {
        private final ClientHttpRequestFactory mFactory;

        ServerRequestFactory(ClientHttpRequestFactory factory) {
            mFactory = factory;
        }

        @Override
        public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
            // With NetModule.sServer null or empty, the URI passes through unchanged.
            return mFactory.createRequest(NetModule.server(uri), method);
        }
    }

    /**
     * A protobuf answer carries a HttpNetworkException.ServerError; any other answer's text becomes
     * the exception's message.
     */
    private static final class ErrorHandler extends DefaultResponseErrorHandler {
        @Override
        public void handleError(ClientHttpResponse response) throws IOException {
            HttpHeaders headers = response.getHeaders();
            byte[] body;
            try {
                // A body that can't be read counts as empty, so the status still reaches the
                // caller as an HttpNetworkException rather than as the read error.
                body = FileCopyUtils.copyToByteArray(response.getBody());
            } catch (IOException e) {
                body = new byte[0];
            }
            MediaType type = headers.getContentType();
            String message = null;
            HttpNetworkException.ServerError error = null;
            // Only a protobuf subtype, e.g. application/x-protobuf, is parsed as a ServerError; a
            // body that fails to parse still gives an error, with code UNKNOWN_ERROR.
            if (type != null && "x-protobuf".equals(type.getSubtype())) {
                try {
                    error = HttpNetworkException.ServerError.parseFrom(body);
                } catch (IOException e) {
                    error = new HttpNetworkException.ServerError(HttpNetworkException.ServerError.Code.UNKNOWN_ERROR);
                }
            } else {
                message = new String(body, UTF8);
            }
            // Thrown for each status the default handler counts as an error (4xx or 5xx), with
            // either the text or the error set and the other left null.
            throw new HttpNetworkException(response.getStatusCode(), headers, message, error);
        }
    }
}
