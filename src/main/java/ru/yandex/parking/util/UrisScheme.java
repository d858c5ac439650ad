/*
 * Handles deep links. Each URI that passes the null checks is reported through YandexMetrica with
 * its scheme. URIs with the yandexparking scheme are then routed by host to the timer, parking,
 * settings, fines or SMS actions, and any other scheme is handed to the system as a view intent.
 * Unrecognised hosts and malformed details are ignored without feedback.
 */
package ru.yandex.parking.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.common.collect.ImmutableMap;
import com.yandex.metrica.YandexMetrica;

import java.util.Map;

import ru.yandex.parking.activity.AlarmActivity;
import ru.yandex.parking.activity.FinesActivity;
import ru.yandex.parking.activity.RootActivity;
import ru.yandex.parking.fragment.UserSettingsFragment;

public class UrisScheme {
    private static final String COLON_STRING = ":";
    private static final String COMMA_STRING = ",";

    /* commands */
    private final static String PARK_HOST = "park";
    private final static String FINES_HOST = "fines";
    private final static String STOP_HOST = "stop";
    private final static String TIMER_HOST = "timer";
    private static final String PAY_METHOD_PATH = "paymethod";
    private final static String REMOVE_CARD = "removecard";
    private static final String PARKING_ID_HOST = "parking_id";
    private static final String ACCOUNT_HOST = "account";
    private static final String EXTEND_HOST = "extend";
    private static final String SETTINGS_HOST = "settings";
    private static final String PARKING_ID_PATH = PARKING_ID_HOST + COLON_STRING;
    private static final String TEXT_PARAM = "text";
    private static final String SMS_HOST = "sms";

    /* application identifier */
    private final static String PARKING_SCHEME = "yandexparking";


    public static void parseScheme(Activity activity, String uriString) {
        // A null activity or empty string does nothing, not even the analytics event.
        if (activity == null || (Strs.isNullOrEmpty(uriString))) {
            return;
        }

        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();

        Map<String, Object> params = new ImmutableMap.Builder<String, Object>()
                .put("application", scheme != null ? scheme : "")
                .build();
        YandexMetrica.reportEvent("application.open-by-urlscheme", params);

        // The comparison is case-sensitive.
        if (PARKING_SCHEME.equals(scheme)) {
            final String host = uri.getHost();
            if (!Strs.isNullOrEmpty(host)) {
                if (TIMER_HOST.equals(host)) {
                    AlarmActivity.start(activity, AlarmActivity.AlarmAction.DEFAULT);
                } else if (PARK_HOST.equals(host)) {
                    final String detail = uri.getLastPathSegment();
                    if (!Strs.isNullOrEmpty(detail) && detail.startsWith(PARKING_ID_PATH)
                            && detail.length() > PARKING_ID_PATH.length()) {
                        final String id = detail.substring(PARKING_ID_PATH.length());
                        RootActivity.startAndSelectParking(activity, id, true);
                    }
                } else if (SETTINGS_HOST.equals(host)) {
                    final String detail = uri.getLastPathSegment();
                    // No segment opens settings, paymethod opens payment methods, and any other
                    // segment does nothing.
                    if (Strs.isNullOrEmpty(detail)) {
                        RootActivity.startUserSettingsSettings(activity, UserSettingsFragment.SettingsAction.OPEN);
                    } else if (PAY_METHOD_PATH.equals(detail)) {
                        RootActivity.startUserSettingsSettings(activity, UserSettingsFragment.SettingsAction.SHOW_PAYMENT_METHODS);
                    }
                } else if (EXTEND_HOST.equals(host)) {
                    AlarmActivity.start(activity, AlarmActivity.AlarmAction.EXTEND);
                } else if (ACCOUNT_HOST.equals(host)) {
                    RootActivity.startUserSettingsSettings(activity, UserSettingsFragment.SettingsAction.SHOW_ACCOUNTS);
                } else if (host.startsWith(PARKING_ID_HOST)) {
                    String id = String.valueOf(uri.getPort());
                    RootActivity.startAndSelectParking(activity, id, false);
                } else if (STOP_HOST.equals(host)) {
                    AlarmActivity.start(activity, AlarmActivity.AlarmAction.LEAVE);
                } else if (REMOVE_CARD.equals(host)) {
                    RootActivity.startUserSettingsSettings(activity, UserSettingsFragment.SettingsAction.REMOVE_BANK_CARD);
                } else if (SMS_HOST.equals(host)) {
                    // The authority is split on commas into exactly two parts, and each part keeps
                    // only the text after its first colon; e.g. x:5555,y:hi gives number 5555 and
                    // text hi.
                    String schemeSpecific = uri.getAuthority();
                    if (!Strs.isNullOrEmpty(schemeSpecific)) {
                        String[] smsDetail = schemeSpecific.split(COMMA_STRING);

                        if (smsDetail.length == 2) {
                            String tmpNumber = smsDetail[0];
                            String number = "";
                            int index = tmpNumber.indexOf(COLON_STRING);
                            // A missing colon, or one at the very end, leaves the value empty.
                            if (index != -1 && index + 1 < tmpNumber.length()) {
                                number = tmpNumber.substring(index + 1);
                            }

                            String tmpText = smsDetail[1];
                            String text = "";
                            index = tmpText.indexOf(COLON_STRING);
                            if (index != -1 && index + 1 < tmpText.length()) {
                                text = tmpText.substring(index + 1);
                            }

                            // The SMS is only sent when there is a number; empty text is allowed.
                            if (!Strs.isNullOrEmpty(number)) {
                                Intents.sendSmsTo(activity, number, text);
                            }
                        }
                    }
                } else if (FINES_HOST.equals(host)) {
                    FinesActivity.start(activity);
                }
            }
        } else {
            // Any non-parking scheme, such as http, is opened by whatever app handles it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
