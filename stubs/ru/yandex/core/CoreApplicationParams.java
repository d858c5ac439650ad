/* Stand-in for the core SDK's CoreApplicationParams: settings the app gives the core library. */
package ru.yandex.core;

public class CoreApplicationParams {

    /** Suffix of the device id provider's authority, after "ru.yandex.device.id.": the app's package. */
    public static String getAppDeviceIdAuthority() {
        return CoreApplication.getApplicationContext().getPackageName();
    }
}
