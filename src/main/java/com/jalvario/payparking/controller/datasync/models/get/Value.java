/*
 * Holds one typed value read from a data-sync response, where the type field says which value
 * field carries data; for example {"type":"boolean","boolean":true} fills valueBoolean. The
 * constants list the type names the format can report, but only string, integer and boolean have
 * fields here.
 */
package com.jalvario.payparking.controller.datasync.models.get;

import com.google.gson.annotations.SerializedName;

public final class Value {

  public static final String NULL = "null";
  public static final String INTEGER = "integer";
  public static final String DOUBLE = "double";
  public static final String BOOLEAN = "boolean";
  public static final String STRING = "string";
  public static final String BINARY = "binary";
  public static final String DATETIME = "datetime";
  public static final String LIST = "list";
  public static final String INF = "inf";
  public static final String NINF = "ninf";
  public static final String NAN = "nan";

  @SerializedName("type")
  private String type;

  @SerializedName("string")
  private String valueString;

  @SerializedName("integer")
  private int valueInteger;

  @SerializedName("boolean")
  private boolean valueBoolean;

  /**
   * Fields missing from the payload keep Java defaults, so calling a getter that does not match
   * the type returns null, 0 or false rather than failing.
   */
  public String getValueString() {
    return valueString;
  }

  public int getValueInteger() {
    return valueInteger;
  }

  public boolean getValueBoolean() {
    return valueBoolean;
  }

  public Value(boolean valueBoolean) {
      type = BOOLEAN;
      this.valueBoolean = valueBoolean;
  }

  public Value(String valueString) {
    type = STRING;
    this.valueString = valueString;
  }

}
