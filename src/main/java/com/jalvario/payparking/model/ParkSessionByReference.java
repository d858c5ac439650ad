package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class that represent user's park session by reference model
 */
public class ParkSessionByReference {

    /**
     * Default constructor
     */
    public ParkSessionByReference() {
    }

    @Nullable
    @SerializedName("error")
    private String error;

    /**
     * Same legacy pattern as ParkSession: day first, literal T, milliseconds, and no zone, so it
     * is read in the device's zone.
     */
    private static final String FORMAT_DATE = "dd.MM.yyyy'T'HH:mm:ss.SSS";

    /**
     * Finds date that represented by timeEnd
     *
     * @param timeEnd - string with date
     * @return - date
     * @see Nullable
     */
    @Nullable
    public static Date getDate(String timeEnd) {
        Date dt;
        try {
            DateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
            // Only ParseException is caught, so malformed text gives null while other exceptions,
            // such as from null input, propagate.
            dt = format.parse(timeEnd);
        } catch (ParseException e) {
            dt = null;
        }
        return dt;
    }

    @SerializedName("beginTime")
    private String beginTime;

    @Nullable
    @SerializedName("reference")
    private String reference;

    @SerializedName("parking")
    private Park parking;

    @SerializedName("endTime")
    private String endTime;

    /**
     * The JSON key here is "status", not "sessionStatus" as in ParkSession.
     */
    @SerializedName("status")
    private String sessionStatus;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    @SerializedName("depositStatus")
    private String depositStatus;

    /**
     * A getter for error message
     *
     * @return - error message
     * @see Nullable
     */
    @Nullable
    public String getError() {
        return error;
    }

    /**
     * A getter for raw end time value
     *
     * @return - raw end time value
     * @see Nullable
     */
    @Nullable
    public String getEndTimeRaw() {
        // Unparsed text, still available when getEndTime cannot parse it.
        return endTime;
    }

    /**
     * A getter for parking reference
     *
     * @return - Nullable parking reference
     * @see Nullable
     */
    @Nullable
    public String getReference() {
        return reference;
    }

    /**
     * Returns Nullable park obj
     *
     * @return - Park obj
     * @see Nullable
     * @see Park
     */
    @Nullable
    public Park getParking() {
        return parking;
    }

    /**
     * Returns Nullable session's end time as date
     *
     * @return - Nullable end time
     * @see Nullable
     * @see #getDate(String)
     */
    @Nullable
    public Date getEndTime() {
        // Reads endTime with the legacy pattern and applies no server clock correction.
        return getDate(endTime);
    }

    /**
     * Returns Nullable session's begin time as date
     *
     * @return - Nullable begin time
     * @see Nullable
     * @see #getDate(String)
     */
    @Nullable
    public Date getBeginTime() {
        return getDate(beginTime);
    }

    /**
     * A getter for park status' value
     *
     * @return - current status id
     * @see ParkStatusEnum
     */
    public ParkStatusEnum getStatus() {
        // Null, empty and unrecognised text all give INIT.
        return ParkStatusEnum.getStatusByName(sessionStatus);
    }

    /**
     * A getter for current payment status
     *
     * @return - current payment status
     * @see PaymentStatusEnum
     */
    public PaymentStatusEnum getPaymentStatus() {
        return PaymentStatusEnum.getStatusByName(paymentStatus);
    }

    /**
     * A getter for current deposit status
     *
     * @return - current deposit status
     * @see DepositStatusEnum
     */
    public DepositStatusEnum getDepositStatus() {
        // Missing or empty text gives NO_DEPOSIT; other unknown text gives FAILED.
        return DepositStatusEnum.getStatusByName(depositStatus);
    }

}
