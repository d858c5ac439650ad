/*
 * Integer variant of the outgoing value, written as type "integer" with the number under the
 * "integer" key.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

public final class ValueInteger extends ValueFactory {

  @SerializedName("integer")
  protected int value;

  public ValueInteger(int value) {
    this.type = INTEGER;
    this.value = value;
  }
}
