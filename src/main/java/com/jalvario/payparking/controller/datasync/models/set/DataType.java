/*
 * Gives each constant an integer code. fromDataType scans the values in declaration order and
 * returns UNKNOWN when no code matches; for example 3 gives STATE_NUMBER and 7 gives UNKNOWN.
 */
package com.jalvario.payparking.controller.datasync.models.set;

public enum DataType {
  DRIVING_LICENSE(1),
  REGISTRATION_CERT(2),
  STATE_NUMBER(3),
  UNKNOWN(-1);

  private int value;

    DataType(int value) {
      this.value = value;
    }

    public static DataType fromDataType(int value) {
      for (DataType v : values()) {
        if (v.value==(value)) {
          return v;
        }
      }
      return UNKNOWN;
    }

    public int getValue() {
      return value;
    }
}
