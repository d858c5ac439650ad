/*
 * Sends a message by POST and decodes the response body as a protobuf of the result type.
 * loadDataFromNetwork logs the request, calls postBytes, then parses the returned bytes, falling
 * back to the type's default instance when the body is empty. Both the log and postBytes call
 * getHeaders, so a subclass that overrides it changes both. The message is held in a field and can
 * be replaced with setMessage before the request runs.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Protos;
import ru.yandex.parking.util.Uris;

public class ProtoPostRequest<T extends MessageLite, V> extends BaseRequest<T> {

	public static final String CONTENT_TYPE = "application";
	public static final String CONTENT_SUBTYPE = "x-protobuf";

	private V mMessage;

	public ProtoPostRequest(Class<T> clazz, Context ctx, String url, Map<String,?> params, V msg) {
		super(clazz, ctx, url, params);
		mMessage = msg;
	}

	@Override
	public HttpHeaders getHeaders() {
		HttpHeaders headers = super.getHeaders();
		// Only a full Message gets the protobuf content type; other payloads, including
		// MessageLite values that are not Message, are sent without one.
		if (mMessage instanceof Message) {
			headers.setContentType(new MediaType(CONTENT_TYPE, CONTENT_SUBTYPE));
		}
		return headers;
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		Map<String,?> params = getUrlParams();
		String url = getUrl();
		// keep the auth token out of the log
		HttpHeaders logHeaders = new HttpHeaders();
		logHeaders.putAll(getHeaders());
		logHeaders.remove("Authorization");
		Logs.net("POST: " + Uris.expandQuery(url, params) + "\nH: " + logHeaders + "\nREQ: " + getMessage());
		byte[] bytes = postBytes(url, params, getMessage());
		T result;
		// ArrayUtils.isEmpty is true for both null and zero-length arrays, so a missing body also
		// leads to the default instance instead of a parse.
		if (!ArrayUtils.isEmpty(bytes)) {
			result = Protos.fromBytes(bytes, getResultType());
		} else {
			result = Protos.defaultInstance(getResultType());
		}
		Logs.net("RES: " + result);
		return result;
	}
	
	public V getMessage() {
		return mMessage;
	}

	public void setMessage(V message) {
		mMessage = message;
	}
		
	protected byte[] postBytes(String url, Map<String, ?> params, V message) {
		RestTemplate rtp = getRestTemplate();

		HttpHeaders headers = getHeaders();

		HttpEntity<byte[]> req;
		if (message != null) {
			if (message instanceof MessageLite) {
				req = new HttpEntity<byte[]>(((MessageLite) message).toByteArray(), headers);
			} else {
				// Payloads that are not protobufs are sent as the bytes of their toString text, in
				// the platform default charset.
				req = new HttpEntity<byte[]>(message.toString().getBytes(), headers);
			}
		} else {
			// A null message still sends the POST, with headers and no body.
			req = new HttpEntity<byte[]>(headers);
		}

		url = Uris.expandQuery(url, params);

		ResponseEntity<byte[]> res = rtp.exchange(url, HttpMethod.POST, req, byte[].class);
		return res.getBody();
	}
}
