/*
 * Adds an OAuth Authorization header to the protobuf POST request, so both the logged headers and
 * the sent request use this override.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.protobuf.MessageLite;

import java.util.Map;

import org.springframework.http.HttpHeaders;

public class ProtoPostAuthRequest<T extends MessageLite, V> extends ProtoPostRequest<T, V> {
	
	public static final String AUTH_TYPE = "OAuth ";
	public static final String AUTH_HEADER = "Authorization";

	public ProtoPostAuthRequest(Class<T> clazz, Context ctx, String url, Map<String,?> params, V message) {
		super(clazz, ctx, url, params, message);
	}

	@Override
	public HttpHeaders getHeaders() {
		HttpHeaders headers = super.getHeaders();
		// The token is fetched per call, and the logging in the base class strips this header
		// before printing.
		headers.add(AUTH_HEADER, AUTH_TYPE + getStorage().getToken());
		return headers;
	}
}
