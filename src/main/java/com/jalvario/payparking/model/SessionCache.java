/*
 * Stores one parking session for reuse: the vehicle, the park, local and server end times, the
 * server session reference and optional phone payment details. newSession builds an instance.
 * isActive compares the current clock with the local end time. The phone getters return null while
 * no phone details are held.
 */
package com.jalvario.payparking.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class SessionCache implements Serializable {
    /**
     * Length of the window after a phone start in which isStartRecentlyByPhone stays true; 10
     * minutes is 600000 ms.
     */
    private static final long PHONE_START_DELAY_MINUTES = 10;
    @SerializedName("car")
    private Vehicle car;
    @SerializedName("park")
    private Park park;
    @SerializedName("endMillis")
    private long endMillis;
    @SerializedName("serverEndMills")
    private long serverEndMills;
    @SerializedName("sessionReference")
    private String sessionReference;
    // set if payment was started by phone
    @SerializedName("phoneSessionCache")
    private PhoneSessionCache phoneSessionCache;

    public static SessionCache newSession(Vehicle car, Park park, long endMillis, long serverEndMills, String sessionReference) {
        SessionCache sessionCache = new SessionCache();
        sessionCache.setData(car, park, endMillis, serverEndMills, sessionReference);
        // reset phone fields
        sessionCache.phoneSessionCache = null;
        return sessionCache;
    }

    /**
     * Wraps the stored server end time, in epoch milliseconds, in a new Date on each call.
     */
    public Date getServerEndMills() {
        return new Date(serverEndMills);
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    private void setPhoneData(String orderId, String phone) {
        phoneSessionCache = new PhoneSessionCache();
        phoneSessionCache.orderId = orderId;
        phoneSessionCache.phone = phone;
        phoneSessionCache.startMillis = System.currentTimeMillis();
    }

    private void setData(Vehicle car, Park park, long endMillis, long serverEndMills, String sessionReference) {
        this.car = car;
        this.park = park;
        this.endMillis = endMillis;
        this.serverEndMills = serverEndMills;
        this.sessionReference = sessionReference;
    }

    /**
     * True only while the local end time is strictly in the future; at exactly endMillis the
     * session counts as ended.
     */
    public boolean isActive() {
        return System.currentTimeMillis() < endMillis;
    }

    public Vehicle getCar() {
        return car;
    }

    public Park getPark() {
        return park;
    }

    public Date getTimeEndDate() {
        return new Date(endMillis);
    }

    public String getSessionReference() {
        return sessionReference;
    }

    public boolean isPhonePayment() {
        return phoneSessionCache != null;
    }

    /**
     * Example: with a start at time t and a 600000 ms window, this is true at t + 599999 ms and
     * false at t + 600000 ms; it is always false without phone data.
     */
    public boolean isStartRecentlyByPhone() {
        return phoneSessionCache != null && phoneSessionCache.startMillis + TimeUnit.MINUTES.toMillis(PHONE_START_DELAY_MINUTES) > System.currentTimeMillis();
    }

    @Nullable
    public String getOrderId() {
        return phoneSessionCache == null ? null : phoneSessionCache.orderId;
    }

    @Nullable
    public String getPhone() {
        return phoneSessionCache == null ? null : phoneSessionCache.phone;
    }

    /**
     * Phone payment details; startMillis is the wall-clock time at which they were recorded.
     */
    static class PhoneSessionCache implements Serializable {
        String orderId;
        String phone;
        long startMillis;
    }
}
