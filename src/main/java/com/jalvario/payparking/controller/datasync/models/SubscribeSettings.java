/*
 * Holds the user's email, SMS and push subscription flags plus the id of the record they came
 * from. parse builds it from a fetched record by matching field ids against the shared constants.
 * Those constants also name the fields for Gson, so the same keys serve both reading and
 * serialization.
 */
package com.jalvario.payparking.controller.datasync.models;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.controller.datasync.Constants;
import com.jalvario.payparking.controller.datasync.models.get.Field;
import com.jalvario.payparking.controller.datasync.models.get.Record;

public class SubscribeSettings {

	@SerializedName("record_id")
	String recordId;
	@SerializedName(Constants.DATABASE_FIELD_SUBSCRIPTION_EMAIL)
	boolean subscriptionEmail;
	@SerializedName(Constants.DATABASE_FIELD_SUBSCRIPTION_SMS)
	boolean subscriptionSms;
	@SerializedName(Constants.DATABASE_FIELD_SUBSCRIPTION_PUSH)
	boolean subscriptionPush;

	/**
	 * Starts with all flags false and sets each one whose field id appears; e.g. a record with
	 * email=true and sms=false yields email true, sms false, push false.
	 */
	public static SubscribeSettings parse(Record rs) {
		SubscribeSettings r = new SubscribeSettings();
		r.recordId = rs.record_id;
		for(Field fld : rs.fields) {
			// Field ids other than the three subscription keys are skipped; if an id repeats, the
			// later value wins.
			switch( fld.field_id) {
				case Constants.DATABASE_FIELD_SUBSCRIPTION_EMAIL:
					r.subscriptionEmail = fld.value.getValueBoolean();
					break;
				case Constants.DATABASE_FIELD_SUBSCRIPTION_PUSH:
					r.subscriptionPush = fld.value.getValueBoolean();
					break;
				case Constants.DATABASE_FIELD_SUBSCRIPTION_SMS:
					r.subscriptionSms = fld.value.getValueBoolean();
					break;
			}
		}
		return r;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public boolean isSubscriptionEmail() {
		return subscriptionEmail;
	}

	public void setSubscriptionEmail(boolean subscriptionEmail) {
		this.subscriptionEmail = subscriptionEmail;
	}

	public boolean isSubscriptionSms() {
		return subscriptionSms;
	}

	public void setSubscriptionSms(boolean subscriptionSms) {
		this.subscriptionSms = subscriptionSms;
	}

	public boolean isSubscriptionPush() {
		return subscriptionPush;
	}

	public void setSubscriptionPush(boolean subscriptionPush) {
		this.subscriptionPush = subscriptionPush;
	}
}
