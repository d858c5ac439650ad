/* Stand-in for the startup SDK's answer: the uuid and device id of this installation. */
package com.yandex.android.startup.identifier;

public class StartupClientIdentifierData {
    private final String mUuid;
    private final String mDeviceId;

    public StartupClientIdentifierData(String uuid, String deviceId) {
        mUuid = uuid;
        mDeviceId = deviceId;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
