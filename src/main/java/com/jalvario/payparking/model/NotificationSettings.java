package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.controller.ControllerStorage;

/**
 * Notifications chosen for the order, sent with the cost request. Push is on by default, and SMS
 * as the library settings keep it.
 */
public final class NotificationSettings {
    @SerializedName("push")
    private boolean push = true;
    @SerializedName("sms")
    private boolean sms = ControllerStorage.getInstance().getNeedNotificationSMS();

    public boolean isPushNotificationEnabled() {
        return push;
    }

    public boolean isSmsNotificationEnabled() {
        return sms;
    }

    public void changePushNotificationEnabled() {
        push = !push;
    }

    public void changeSmsNotificationEnabled() {
        sms = !sms;
    }
}
