/*
 * String variant of the outgoing value, written as type "string" with the text under the "string"
 * key.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

public final class ValueString extends ValueFactory {

  @SerializedName("string")
  protected String valueString;

  public ValueString(String valueString) {
    type = STRING;
    this.valueString = valueString;
  }

}
