package com.jalvario.payparking.navigator;

import java.util.Date;

/**
 * Parking session parameters.
 */
public final class ParkingSession {

    /**
     * All three fields are set once in the constructor.
     */
    private final Date startTime;
    private final Date endTime;
    private final boolean processing;

    public ParkingSession(Date startTime, Date endTime, boolean processing) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.processing = processing;
    }

    /**
     * Get parking session start date.
     *
     * @return Parking session start date.
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Get parking session end date.
     *
     * @return Parking session end date.
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Check the status of parking session.
     *
     * @return True if status is processing - now parking time counting.
     */
    public boolean isProcessing() {
        return processing;
    }

    /**
     * Get total parking time in milliseconds.
     *
     * @return Parking time counter.
     */
    public long getParkingTime() {
        long parkingTime;
        try {
            // If either date is null, the result is 0. For example, a 10:00 to 12:00 session gives
            // 7,200,000 ms.
            parkingTime = endTime.getTime() - startTime.getTime();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            parkingTime = 0;
        }
        return parkingTime;
    }

    /**
     * Get remaining time in milliseconds.
     *
     * @return Remaining parking time.
     */
    public long getTimeLeft() {
        long timeLeft = endTime.getTime() - System.currentTimeMillis();
        // Clamped at zero once the end time has passed. For example, a session that ended five
        // minutes ago gives 0, not -300,000.
        if (timeLeft < 0) timeLeft = 0;
        return timeLeft;
    }

}
