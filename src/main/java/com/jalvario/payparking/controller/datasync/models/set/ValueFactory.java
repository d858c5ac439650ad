/*
 * Base class for the outgoing typed values. The type field names the variant; each subclass sets
 * it in its constructor and adds its own field under the same JSON key.
 */
package com.jalvario.payparking.controller.datasync.models.set;

import com.google.gson.annotations.SerializedName;

public class ValueFactory {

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
  protected String type;

  /**
   * The compiler picks among the three createValue overloads by argument type, so
   * createValue(true) returns a ValueBoolean and createValue(5) returns a ValueInteger.
   */
  public static ValueString createValue(String value) {
    return new ValueString(value);
  }

  public static ValueBoolean createValue(boolean value) {
    return new ValueBoolean(value);
  }

  public static ValueInteger createValue(int value) {
    return new ValueInteger(value);
  }

}
