/*
 * Adds an OAuth Authorization header to the headers the JSON GET base request builds, reading the
 * token from storage on every call.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import java.util.Map;

import org.springframework.http.HttpHeaders;

public class JsonGetAuthRequest<T> extends JsonGetRequest<T> {

	public static final String AUTH_TYPE = "OAuth ";
	public static final String AUTH_HEADER = "Authorization";

	public JsonGetAuthRequest(Class<T> clazz, Context ctx, String url, Map<String,?> params) {
		super(clazz, ctx, url, params);
	}

	@Override
	public HttpHeaders getHeaders() {
		HttpHeaders headers = super.getHeaders();
		// The prefix already ends in a space, so the header reads as the scheme, a space and then
		// the raw token.
		headers.add(AUTH_HEADER, AUTH_TYPE + getStorage().getToken());
		return headers;
	}
}
