/*
 * Adds an OAuth Authorization header to the headers the GET base request builds, reading the token
 * from storage each time headers are built.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import java.util.Map;

import org.springframework.http.HttpHeaders;

public abstract class GetAuthRequest<T> extends GetRequest<T> {
	
	public static final String AUTH_TYPE = "OAuth ";
	public static final String AUTH_HEADER = "Authorization";

	public GetAuthRequest(Class<T> clazz, Context ctx, String url, Map<String,?> params) {
		super(clazz, ctx, url, params);
	}

	@Override
	public HttpHeaders getHeaders() {
		HttpHeaders headers = super.getHeaders();
		// The value is the scheme prefix, trailing space included, followed by the stored token,
		// for example "OAuth abc".
		headers.add(AUTH_HEADER, AUTH_TYPE + getStorage().getToken());
		return headers;
	}
}
