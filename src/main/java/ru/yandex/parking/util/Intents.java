package ru.yandex.parking.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import ru.yandex.parking.storage.Storage;

/**
 * Hands letters and text messages over to the mail and SMS apps.
 */
public final class Intents {

    /**
     * Where feedback and logs go.
     */
    public static final String FEEDBACK_EMAIL = "parking-feedback@example.com";

    private Intents() {
    }

    public static void sendFeedbackEmail(Context context, Storage storage) {
        sendFeedbackEmail(context, storage, null);
    }

    /**
     * With a parking id the letter reports a problem with that parking.
     */
    public static void sendFeedbackEmail(Context context, Storage storage, String parkingId) {
        String subject = parkingId == null ? "Отзыв о приложении" : "Проблема с парковкой " + parkingId;
        StringBuilder body = new StringBuilder("\n\n\n").append(describe(context, storage, Apps.getAppVersion(context)));
        if (parkingId != null) {
            body.append("\nПарковка: ").append(parkingId);
        }
        sendEmail(context, subject, body.toString());
    }

    public static void sendSmsTo(Context context, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    /**
     * App, device and account lines that help support, one a line.
     */
    static String describe(Context context, Storage storage, String appVersion) {
        return "Версия приложения: " + appVersion
                + "\nУстройство: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE
                + "\nЛогин: " + Strs.nullToEmpty(storage.getLogin())
                + "\nUUID: " + Strs.nullToEmpty(storage.getUserUuid())
                + "\nDevice ID: " + Strs.nullToEmpty(storage.getDeviceId());
    }

    static void sendEmail(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", FEEDBACK_EMAIL, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { FEEDBACK_EMAIL });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /**
     * Without an app for the intent nothing happens but a log line.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logs.ex(e);
        }
    }
}
