/* Stand-in for the banner library's string helpers. */
package com.yandex.promolib.utils;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String isNullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String isNullToDef(String value, String def) {
		return value == null ? def : value;
	}
}
