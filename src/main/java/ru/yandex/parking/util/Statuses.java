/*
 * Holds payment status strings and case-insensitive predicates that test a status against them. It
 * also turns a status into a localized message: it builds a string resource name from an optional
 * prefix plus the status, and falls back to the payment-cancelled text.
 */
package ru.yandex.parking.util;

import android.content.Context;
import android.content.res.Resources;

import ru.yandex.parking.R;

public class Statuses {
    public static final String STATUS_WAIT_FOR_NOTIFICATION = "wait_for_notification";
    public static final String STATUS_ALREADY_PENDING = "already_pending";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_RESOLVED = "status_resolved";
    public static final String STATUS_REFUND = "refund";

    public static final String STATUS_WRONG_SMS_CODE = "wrong_sms_code";
    public static final String STATUS_AUTHORIZATION_REJECT = "authorization_reject";
    public static final String STATUS_CANCELLED = "cancelled";
    public static final String STATUS_UNREFUNDABLE = "unrefundable";

    public static final String STATUS_NO_ORDER = "no_order";
    public static final String STATUS_NOT_ENOUGH_FUNDS = "not_enough_funds";
    public static final String STATUS_LIMIT_EXCEEDED = "limit_exceeded";
    public static final String STATUS_PAYMENT_REFUSED = "payment_refused";
    public static final String STATUS_PAYMENT_TIMEOUT = "payment_timeout";
    public static final String STATUS_TECHNICAL_ERROR = "technical_error";
    public static final String STATUS_ALREADY_PURCHASED = "already_purchased";

    /**
     * Prefixes for getStatusMessage: with CARD_PREFIX, the status not_enough_funds looks up the
     * string resource card_not_enough_funds.
     */
    public static final String CARD_PREFIX = "card_";
    public static final String REFUND_REASON_PREFIX = "refund_reason_";
    /**
     * Resource type given to getIdentifier, so only string resources are matched.
     */
    public static final String RES_TYPE = "string";

    public static String getStatusMessage(Context ctx, String status, String statusPrefix) {
        String message;
        Resources res = ctx.getResources();
        int msgId;

        if (!Strs.isNullOrEmpty(status)) {
            // A null or empty prefix means the status alone is the resource name.
            msgId = res.getIdentifier(Strs.isNullOrEmpty(statusPrefix) ? status : statusPrefix + status, RES_TYPE, ctx.getPackageName());

            try {
                // getIdentifier returns 0 when no resource has that name, and getString then
                // throws NotFoundException, which sends an unknown status to the fallback.
                message = res.getString(msgId);
            } catch (Resources.NotFoundException e) {
                message = res.getString(R.string.payment_cancelled);
            }
        } else {
            // A null or empty status also gets the generic cancelled message.
            message = res.getString(R.string.payment_cancelled);
        }

        return message;
    }

    /**
     * Both waiting and already-pending count as pending; calling equalsIgnoreCase on the constant
     * returns false for a null status rather than throwing.
     */
    public static boolean isPending(String status) {
        return STATUS_WAIT_FOR_NOTIFICATION.equalsIgnoreCase(status)
                || STATUS_ALREADY_PENDING.equalsIgnoreCase(status);
    }

    /**
     * Case-insensitive, so SUCCESS and Success both count.
     */
    public static boolean isSuccessful(String status) {
        return STATUS_SUCCESS.equalsIgnoreCase(status);
    }

    /**
     * Matches the literal status_resolved, not resolved.
     */
    public static boolean isResolved(String status) {
        return STATUS_RESOLVED.equalsIgnoreCase(status);
    }

    public static boolean isWrongSmsCode(String status) {
        return STATUS_WRONG_SMS_CODE.equalsIgnoreCase(status);
    }

    public static boolean isAuthorizationRejected(String status) {
        return STATUS_AUTHORIZATION_REJECT.equalsIgnoreCase(status);
    }

    public static boolean isCancelled(String status) {
        return STATUS_CANCELLED.equalsIgnoreCase(status);
    }

    public static boolean isUnrefundable(String status) {
        return STATUS_UNREFUNDABLE.equalsIgnoreCase(status);
    }

    public static boolean isNotEnoughFunds(String status) {
        return STATUS_NOT_ENOUGH_FUNDS.equalsIgnoreCase(status);
    }

    public static boolean isLimitExceeded(String status) {
        return STATUS_LIMIT_EXCEEDED.equalsIgnoreCase(status);
    }

    public static boolean isTechnicalError(String status) {
        return STATUS_TECHNICAL_ERROR.equalsIgnoreCase(status);
    }

    public static boolean isTimeout(String status) {
        return STATUS_PAYMENT_TIMEOUT.equalsIgnoreCase(status);
    }

    public static boolean isNoOrder(String status) {
        return STATUS_NO_ORDER.equalsIgnoreCase(status);
    }

    /**
     * Matches refund exactly, ignoring case; it does not look at the refund_reason_ prefix.
     */
    public static boolean isRefund(String status) {
        return STATUS_REFUND.equalsIgnoreCase(status);
    }
}
