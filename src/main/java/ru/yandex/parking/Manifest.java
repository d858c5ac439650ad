/*
 * Holds permission names as string constants in the nested class permission, so code can refer to
 * them as Manifest.permission.NAME instead of repeating literals. Some names are scoped to this
 * application's package and others come from libraries or the platform.
 */
package ru.yandex.parking;

public final class Manifest {
  /**
   * Each constant is only the permission's name; the permissions themselves are declared and
   * granted through the application manifest.
   */
  public static final class permission {
    public static final String ACCESS_START_SVC = "com.yandex.promolib.permission.ACCESS_START_SVC";
    public static final String BROADCAST = "ru.yandex.parking.permission.BROADCAST";
    public static final String C2D_MESSAGE = "ru.yandex.parking.permission.C2D_MESSAGE";
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    public static final String READ_CREDENTIALS = "com.yandex.permission.READ_CREDENTIALS";
    public static final String READ_DATA = "com.yandex.promolib.permission.READ_DATA";
    public static final String RECEIVE_DATA = "com.yandex.promolib.permission.RECEIVE_DATA";
    public static final String SYNC_DATA = "com.yandex.promolib.permission.SYNC_DATA";
    public static final String WRITE_DATA = "com.yandex.promolib.permission.WRITE_DATA";
  }
}
