/*
 * Each log, net and ex call goes to logcat and is also appended, with a timestamp, to one bounded
 * in-memory deque shared by all threads. send later copies that deque into a support email after
 * the lines from Intents.describe.
 */
package ru.yandex.parking.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

import ru.yandex.parking.storage.Storage;

/**
 * Logcat logging that also keeps the last lines in memory, so a user can mail them to support.
 */
public final class Logs {

    private static final String TAG = "Parking";
    private static final String NET_TAG = "Net";
    private static final int MAX_LINES = 500;

    private static final Deque<String> sLines = new ArrayDeque<String>();

    private Logs() {
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
        add(tag + ": " + message);
    }

    /**
     * Requests and answers of the server.
     */
    public static void net(String message) {
        log(NET_TAG, message);
    }

    public static void ex(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        add(Log.getStackTraceString(e));
    }

    /**
     * Mails the kept lines, after the app and device details.
     */
    public static void send(Storage storage, Context context, String appVersion) {
        StringBuilder body = new StringBuilder(Intents.describe(context, storage, appVersion)).append("\n\n");
        // The copy holds the same lock as add, so no line is added or dropped mid-iteration.
        synchronized (sLines) {
            for (String line : sLines) {
                body.append(line).append('\n');
            }
        }
        Intents.sendEmail(context, "Журнал приложения " + appVersion, body.toString());
    }

    private static void add(String line) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and add runs from
        // any thread.
        String time = new SimpleDateFormat("dd.MM HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sLines) {
            // Dropping the oldest line first keeps the deque at MAX_LINES: with 500 kept, the next
            // line removes the first.
            if (sLines.size() == MAX_LINES) {
                sLines.removeFirst();
            }
            sLines.addLast(time + " " + line);
        }
    }
}
