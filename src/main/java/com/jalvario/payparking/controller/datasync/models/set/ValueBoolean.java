/*
 * Boolean variant of the outgoing value. The constructor sets type to "boolean", and the flag is
 * stored under the "boolean" JSON key.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

public final class ValueBoolean extends ValueFactory {

  @SerializedName("boolean")
  private boolean valueBoolean;

  public ValueBoolean(boolean valueBoolean) {
      type = BOOLEAN;
      this.valueBoolean = valueBoolean;
  }

}
