/*
 * Adds an OAuth Authorization header to the headers the protobuf GET base request builds, with the
 * token read from storage on each call.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.protobuf.MessageLite;

import java.util.Map;

import org.springframework.http.HttpHeaders;

public class ProtoGetAuthRequest<T extends MessageLite> extends ProtoGetRequest<T> {
	
	public static final String AUTH_TYPE = "OAuth ";
	public static final String AUTH_HEADER = "Authorization";

	public ProtoGetAuthRequest(Class<T> clazz, Context ctx, String url, Map<String,?> params) {
		super(clazz, ctx, url, params);
	}

	@Override
	public HttpHeaders getHeaders() {
		HttpHeaders headers = super.getHeaders();
		// The scheme prefix already holds the separating space, so the token is appended directly.
		headers.add(AUTH_HEADER, AUTH_TYPE + getStorage().getToken());
		return headers;
	}
}
