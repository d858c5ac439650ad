package com.yandex.sslpinning.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.yandex.sslpinning.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 214;
  public static final String VERSION_NAME = "2.14";
  public static final String UPDATE_PINS_URL = "https://certificate.pins.example/api/v1/pins";
  public static final int BUILD_NUMBER = 29;
}
