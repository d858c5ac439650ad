/*
 * Pairs a field id with a typed value for one field change inside a ChangeRecord; change_type
 * starts as "set" and no member here changes it.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

public class ChangeValue {

  public static final String TYPE_SET = "set";
  public static final String TYPE_DELETE = "delete";

  @SerializedName("change_type")
  private String change_type = TYPE_SET;

  @SerializedName("field_id")
  private String field_id;

  @SerializedName("value")
  private ValueFactory value;

  public ChangeValue(String field_id, ValueFactory value) {
      this.field_id = field_id;
      this.value = value;
  }
}
