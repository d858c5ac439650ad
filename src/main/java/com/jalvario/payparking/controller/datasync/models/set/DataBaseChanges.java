/*
 * Wraps a batch of record changes under a delta id. The set method turns the push and SMS
 * subscription flags into one "set" change on record "notifications" of collection "settings".
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.controller.datasync.models.SubscribeSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBaseChanges {

  @SerializedName("delta_id")
  public String delta_id;

  @SerializedName("changes")
  public List<ChangeRecord> changes;

  public DataBaseChanges(String delta_id, List<ChangeRecord> changes) {
    this.delta_id = delta_id;
    this.changes = changes;
  }

  /**
   * The id is the current time in milliseconds as a string, so two batches made in the same
   * millisecond get equal ids.
   */
  private static String generateId() {
    return String.valueOf(System.currentTimeMillis());
  }

    public static DataBaseChanges set(SubscribeSettings settings) {
        // singletonList gives an immutable one-element list, so calling add on this batch's list
        // throws.
        return new DataBaseChanges(generateId(), Collections.singletonList(
                new ChangeRecord.Builder()
                        .setChangeType(ChangeRecord.TYPE_SET)
                        .setCollectionId("settings")
                        .setRecordId("notifications")
                        .setChanges(createChangeValues(settings))
                        .build()
        ));
    }

    /**
     * With push on and SMS off this returns two entries in order: "push" with boolean true, then
     * "sms" with boolean false.
     */
    private static List<ChangeValue> createChangeValues(SubscribeSettings settings) {
        List<ChangeValue> changeValues = new ArrayList<>();
        changeValues.add(new ChangeValue("push", ValueFactory.createValue(settings.isSubscriptionPush())));
        changeValues.add(new ChangeValue("sms", ValueFactory.createValue(settings.isSubscriptionSms())));
        return changeValues;
    }
}
