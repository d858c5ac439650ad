package ru.yandex.parking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.yandex.parking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unleash";
  public static final int VERSION_CODE = 183;
  public static final String VERSION_NAME = "1.83";
  public static final long BUILD_TIME = 1500292388547L;
  public static final int BUILD_NUMBER = 389;
}
