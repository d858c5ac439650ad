package com.jalvario.payparking.model;

import com.google.gson.annotations.SerializedName;

/**
 * Notifications chosen for the order, sent with the cost request. Push is on and SMS off by
 * default.
 */
public final class NotificationSettings {
    @SerializedName("push")
    private boolean push = true;
    @SerializedName("sms")
    private boolean sms;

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
