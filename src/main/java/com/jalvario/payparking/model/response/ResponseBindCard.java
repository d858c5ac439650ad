/*
 * Response to binding a card, exposing a single status string read from the status key.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;

public final class ResponseBindCard extends ResponseBase {
	@SerializedName("status")
	private final String status;

	public ResponseBindCard(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
