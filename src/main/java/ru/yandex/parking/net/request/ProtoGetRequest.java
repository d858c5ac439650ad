package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.protobuf.MessageLite;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Protos;

/**
 * GET request whose answer is a protobuf message; an empty answer gives the default instance.
 * Messages with extensions are parsed by the subclasses.
 */
public class ProtoGetRequest<T extends MessageLite> extends GetRequest<T> {

    public ProtoGetRequest(Class<T> clazz, Context ctx, String url, Map<String, ?> params) {
        super(clazz, ctx, url, params);
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = getUrl();
        Map<String, ?> params = getUrlParams();
        Logs.net("GET: " + expandQuery(url, params));
        byte[] bytes = loadBytes(url, params);
        T result;
        if (!ArrayUtils.isEmpty(bytes)) {
            result = Protos.fromBytes(bytes, getResultType());
        } else {
            result = Protos.defaultInstance(getResultType());
        }
        Logs.net("RES: " + result);
        return result;
    }
}
