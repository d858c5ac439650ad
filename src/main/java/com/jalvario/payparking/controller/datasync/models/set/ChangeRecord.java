/*
 * Describes one change to one record in a collection, in the JSON shape sent to the sync service.
 * Instances come only from Builder, whose setters chain and whose build passes the collected
 * fields to the private constructor.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeRecord {

  public static final String TYPE_SET = "set";
  public static final String TYPE_INSERT = "insert";
  public static final String TYPE_UPDATE = "update";
  public static final String TYPE_DELETE = "delete";

  /**
   * Type of the change, one of the TYPE_ constants.
   */
  @SerializedName("change_type")
  String changeType;

  /**
   * Record identifier.
   */
  @SerializedName("record_id")
  String recordId;

  /**
   * Collection identifier.
   */
  @SerializedName("collection_id")
  String collectionId;

  /**
   * List of change values.
   */
  @SerializedName("changes")
  List<ChangeValue> changes;

  /**
   * The parameter order is type, record, collection, which differs from the field order, so build
   * must pass its arguments in exactly this sequence.
   */
  private ChangeRecord(String change_type, String record_id, String collection_id,
      List<ChangeValue> changes) {
    this.changeType = change_type;
    this.collectionId = collection_id;
    this.recordId = record_id;
    this.changes = changes;
  }

  public static class Builder {
    private String changeType;
    private String collectionId;
    private String recordId;
    private List<ChangeValue> changes;

    public Builder setChangeType(String changeType) {
      this.changeType = changeType;
      return this;
    }

    public Builder setCollectionId(String collectionId) {
      this.collectionId = collectionId;
      return this;
    }

    public Builder setRecordId(String recordId) {
      this.recordId = recordId;
      return this;
    }

    public Builder setChanges(List<ChangeValue> changes) {
      this.changes = changes;
      return this;
    }

    /**
     * Each call makes a new record. Unset fields stay null, and the changes list is passed by
     * reference, so later edits to it show up in every record built from it.
     */
    public ChangeRecord build() {
      return new ChangeRecord(changeType, recordId, collectionId, changes);
    }
  }
}
