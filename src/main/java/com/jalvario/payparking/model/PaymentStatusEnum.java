/*
 * Maps a name to a payment status, ignoring case; null, empty or unmatched names give FAILED, and
 * "Success" gives SUCCESS.
 */
package com.jalvario.payparking.model;

import android.text.TextUtils;

public enum PaymentStatusEnum {
	INIT,
	SUCCESS,
	FAILED,
	PROCESSING;

	public static PaymentStatusEnum getStatusByName(String name) {
		return TextUtils.isEmpty(name) ? FAILED : name.equalsIgnoreCase("init") ? INIT :
				name.equalsIgnoreCase("success") ? SUCCESS :
						name.equalsIgnoreCase("processing") ? PROCESSING : FAILED;
	}
}
