package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yandex.money.api.time.DateTime;
import com.yandex.money.api.time.Iso8601Format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An object that represent parking session and stores user's parking session info.
 */
@SuppressWarnings({"CanBeFinal", "deprecation"})
public final class ParkSession {

    // transient keeps it out of Gson output. Gson calls the no-arg constructor, so this is the
    // device clock at parse time.
    private final transient long timestamp;//отсечка времени в качестве таймстемпа

    /**
     * Default constructor
     */
    public ParkSession() {
        timestamp = System.currentTimeMillis();//отсечка времени в качестве таймстемпа
    }

    // Legacy pattern without a zone: parsed in the device's default zone and locale.
    private static final String FORMAT_DATE = "dd.MM.yyyy'T'HH:mm:ss.SSS";
    private static final String FORMAT_DATE_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";

    /**
     * Finds date that represented by timeEnd
     *
     * @param timeEnd - date
     * @return - date
     * @see Nullable
     * @deprecated {@link #getDateWithTimeZone(String)} used instead
     */
    @Nullable
    @Deprecated
    private static Date getDate(String timeEnd) {
        Date dt;
        try {
            // A fresh formatter per call, since SimpleDateFormat instances are not thread-safe.
            // Any failure, null input included, returns null.
            DateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
            dt = format.parse(timeEnd);
        } catch (Exception e) {
            dt = null;
        }
        return dt;
    }

    /**
     * Finds date that represented by s
     *
     * @param s - date
     * @return - date
     * @see Nullable
     */
    @Nullable
    private static Date getDateWithTimeZone(String s) {
        Date dt;
        try {
            // Any parse failure, null or malformed input included, returns null instead of
            // throwing.
            DateTime dateTime = Iso8601Format.parse(s);
            dt = dateTime.getDate();
        } catch (Exception e) {
            dt = null;
        }
        return dt;
    }

    @SerializedName("beginTime")
    @Deprecated
    private String beginTime;

    @Nullable
    @SerializedName("reference")
    private String reference;

    @SerializedName("cost")
    private Amount cost;

    @Nullable
    @SerializedName("vehicle")
    private Vehicle vehicle;

    // Null when the response has no parking key.
    @SerializedName("parking")
    private Park parking;

    @SerializedName("endTime")
    @Deprecated
    private String endTime;

    @SerializedName("parkingStartTime")
    private String parkingStartTime;

    @SerializedName("parkingEndTime")
    private String parkingEndTime;

    @SerializedName("duration")
    private int duration;

    @SerializedName("sessionStatus")
    private String sessionStatus;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    @SerializedName("depositStatus")
    private String depositStatus;

    @SerializedName("serverCurrentTime")
    @Nullable
    private String serverCurrentTime;

    private Date serverEndTime;

    /**
     * A getter for parking reference
     *
     * @return - a Nullable string parking reference
     */
    @Nullable
    public String getReference() {
        return reference;
    }

    /**
     * A getter for parking cost obj
     *
     * @return - a Nullable cost obj
     * @see Nullable
     */
    @Nullable
    public Amount getCost() {
        return cost;
    }

    /**
     * A getter for a linked vehicle
     *
     * @return - Nullable vehicle obj
     * @see Nullable
     * @see Vehicle
     */
    @Nullable
    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Getter for parking info
     *
     * @return - parking obj, Nullable
     * @see Nullable
     * @see Park
     */
    @Nullable
    public Park getParking() {
        return parking;
    }

    /**
     * A getter for parking end of session's time
     *
     * @return - Nullable date ending time
     * @see Nullable
     * @see #getDate(String)
     * @deprecated better to use {@link #getEndTimeWithTimezone()} instead
     */
    @Nullable
    @Deprecated
    public Date getEndTime() {
        // Reads the legacy endTime key, not parkingEndTime.
        return getDate(endTime);
    }

    /**
     * get correct time correction
     *
     * @return - time correction value
     * @see Nullable
     */
    @Nullable
    private Long getTimeCorrection() {
        // Offset is server time minus device time at parse. For example, server 12:00:05 against
        // device 12:00:00 gives 5000 ms.
        Date dateTime = getDateWithTimeZone(serverCurrentTime);

        // Null when serverCurrentTime is missing or unparsable, which makes both corrected getters
        // return null.
        return dateTime == null ? null : dateTime.getTime() - timestamp;
    }

    /**
     * Return correct ending parking session time
     *
     * @return - Nullable end date
     * @see Nullable
     */
    @Nullable
    public Date getEndTimeWithTimezone() {
        Date dateTime = getDateWithTimeZone(parkingEndTime);
        Long correction = getTimeCorrection();

        // Moves the server's end time onto the device clock. For example, an end of 12:30:05 minus
        // 5000 ms gives 12:30:00, comparable with System.currentTimeMillis().
        return dateTime == null || correction == null ? null : new Date(dateTime.getTime() - correction);
    }

    /**
     * A getter for park's session start time
     *
     * @return - Nullable date
     * @see Nullable
     * @see #getDate(String)
     * @deprecated better to use {@link #getBeginTimeWithTimezone()} instead
     */
    @Nullable
    @Deprecated
    public Date getBeginTime() {
        return getDate(beginTime);
    }

    /**
     * Returns starting parking session's time
     *
     * @return - Nullable date
     * @see Nullable
     */
    @Nullable
    public Date getBeginTimeWithTimezone() {
        Date dateTime = getDateWithTimeZone(parkingStartTime);
        Long correction = getTimeCorrection();

        // Same clock shift as the end time. Null when either the start time or the server time
        // does not parse.
        return dateTime == null || correction == null ? null : new Date(dateTime.getTime() - correction);
    }

    /**
     * A getter for current parking stats
     *
     * @return - an enum representing current parking's session status
     * @see ParkStatusEnum
     */
    public ParkStatusEnum getStatus() {
        // Unknown or missing text falls back as ParkStatusEnum.getStatusByName decides.
        return ParkStatusEnum.getStatusByName(sessionStatus);
    }

    /**
     * A getter for current payment session's status
     *
     * @return - an enum representing current payment status
     * @see PaymentStatusEnum
     */
    public PaymentStatusEnum getPaymentStatus() {
        return PaymentStatusEnum.getStatusByName(paymentStatus);
    }

    /**
     * A getter for current deposit's status
     *
     * @return - current deposit's status
     * @see DepositStatusEnum
     */
    public DepositStatusEnum getDepositStatus() {
        // Missing or empty text gives NO_DEPOSIT; other unknown text gives FAILED.
        return DepositStatusEnum.getStatusByName(depositStatus);
    }

    /**
     * A getter for server's current time
     *
     * @return - a server's time value
     */
    public Date getServerEndTime() {
        // No clock correction, unlike getEndTimeWithTimezone. This is the raw server end time, or
        // null if it does not parse.
        return getDateWithTimeZone(parkingEndTime);
    }
}
