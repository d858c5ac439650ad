/*
 * List of park sessions read from the result key; getSessions returns the list itself, or null if
 * the key was absent.
 */
package com.jalvario.payparking.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.ParkSession;

import java.util.ArrayList;

public final class ResponseSessionList extends ResponseBase {
	@SerializedName("result")
	private ArrayList<ParkSession> result;

	@Nullable
	public ArrayList<ParkSession> getSessions() {
		return result;
	}
}
