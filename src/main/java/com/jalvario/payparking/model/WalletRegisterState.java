/*
 * Lists the wallet registration steps, each carrying a string resource id for an error message
 * that getErrorMessage returns.
 */
package com.jalvario.payparking.model;

import android.support.annotation.StringRes;

import com.jalvario.payparking.R;

public enum WalletRegisterState {
	START(R.string.error_wallet_check),
	WALLET_CHECKED(R.string.error_wallet_register),
	/**
	 * Both phone steps share the phone-check error; the other steps use either the wallet-check or
	 * the wallet-register message.
	 */
	WALLET_ENROLL_REQUESTED(R.string.error_phone_check),
	SMS_REQUESTED(R.string.error_phone_check),
	PHONE_VALIDATED(R.string.error_wallet_register),
	WALLET_ENROLL_PROCESSED(R.string.error_wallet_check),
	COMPLETED(R.string.error_wallet_check);

	@StringRes
	private final int errorMessage;

	WalletRegisterState(@StringRes int errorMessage) {
		this.errorMessage = errorMessage;
	}

	@StringRes
	public int getErrorMessage() {
		return errorMessage;
	}
}
