/* Stand-in for the core SDK's CoreApplicationParams: settings the app gives the core library. */
package ru.yandex.core;

public class CoreApplicationParams {
    private final String appDeviceIdAuthority;

    public CoreApplicationParams(String appDeviceIdAuthority) {
        this.appDeviceIdAuthority = appDeviceIdAuthority;
    }

    /** Suffix of the device id provider's authority, after "ru.yandex.device.id.". */
    public String getAppDeviceIdAuthority() {
        return appDeviceIdAuthority;
    }
}
