/*
 * Holds the state of one parking payment: parking and order identifiers, price, status, reminder
 * settings, and a nested `StateTimer` that records when the paid period started and how long it
 * lasts. The creation time is fixed when the object is constructed. `isTimeRanOut` and
 * `isNeedClearPayment` compare the timer's start and duration against the current wall-clock time
 * to decide whether the period has ended and whether the record is stale. Both the entity and its
 * timer are `Serializable` and render themselves as Gson JSON in `toString`.
 */
package ru.yandex.parking.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class PaymentStateEntity implements Serializable {

    private static final long serialVersionUID = 3910887776399038485L;

    /**
     * Grace period in minutes after the timer's end. `isNeedClearPayment` returns true only after
     * more than this many whole minutes have passed.
     */
    private static final long OVERDUE_PAYMENT_IN_MINUTES = 120;

    /**
     * 3 * 60 * 1000 = 180000.
     */
    public static final long OVERDUE = 3 * 60 * 1000;

    private long mCreatedTime;

    private String mParkingId;

    private String mParkingName;

    private String mPaymentId;

    private String mParkingAddress;

    private String mOrderId;

    private String mAccountNumber;

    private int mType;

    private String mPrice;

    private StateTimer mTimer;

    private boolean mRemindChangedManually;

    private long mRemindTime;

    private String mStatus;

    private String mRefundReason;

    private boolean mIsStatusShowed = false;

    private boolean mPostPayMode;

    /**
     * Starts as true for every new payment state.
     */
    private boolean mDoubleCheckRequired = true;

    private boolean mExtended;

    private String mUserTicket;

    /**
     * The creation timestamp is set only here. No setter exists, so a deserialized instance keeps
     * its stored value.
     */
    public PaymentStateEntity() {
        this.mCreatedTime = System.currentTimeMillis();
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public String getParkingId() {
        return mParkingId;
    }

    public void setParkingId(String parkingId) {
        this.mParkingId = parkingId;
    }

    public String getParkingName() {
        return mParkingName;
    }

    public void setParkingName(String parkingName) {
        this.mParkingName = parkingName;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getParkingAddress() {
        return mParkingAddress;
    }

    public void setParkingAddress(String address) {
        this.mParkingAddress = address;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.mAccountNumber = accountNumber;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isPostPayMode() {
        return mPostPayMode;
    }

    public void setPostPayMode(boolean postPayMode) {
        this.mPostPayMode = postPayMode;
    }

    public StateTimer getTimer() {
        return mTimer;
    }

    public void setTimer(StateTimer timer) {
        this.mTimer = timer;
    }

    public boolean isRemindChangedManually() {
        return mRemindChangedManually;
    }

    public void setRemindChangedManually(boolean remindChangedManually) {
        this.mRemindChangedManually = remindChangedManually;
    }

    public long getRemindTime() {
        return mRemindTime;
    }

    public void setRemindTime(long remindTime) {
        this.mRemindTime = remindTime;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * A new status resets the "showed" flag, so each status change is treated as not yet
     * displayed.
     */
    public void setStatus(String status) {
        this.mStatus = status;
        this.setStatusShowed(false);
    }

    public boolean isStatusShowed() {
        return mIsStatusShowed;
    }

    public void setStatusShowed(boolean isStatusShowed) {
        this.mIsStatusShowed = isStatusShowed;
    }

    public boolean isDoubleCheckRequired() {
        return mDoubleCheckRequired;
    }

    public void setDoubleCheckRequired(boolean doubleCheckRequired) {
        this.mDoubleCheckRequired = doubleCheckRequired;
    }

    public boolean isExtended() {
        return mExtended;
    }

    public void setExtended(boolean extended) {
        this.mExtended = extended;
    }

    public String getUserTicket() {
        return mUserTicket;
    }

    public void setUserTicket(String userTicket) {
        this.mUserTicket = userTicket;
    }

    /**
     * A timer start of 0 or less counts as not started and never runs out. Example: start T, spent
     * 60000 and left 240000 give a duration of 300000, so this turns true once now minus T reaches
     * 300000. Start and duration must share the millisecond unit of `currentTimeMillis`.
     */
    public boolean isTimeRanOut() {
        StateTimer timerEntity = this.getTimer();
        return timerEntity != null && 0 < timerEntity.getTime()
                && (System.currentTimeMillis() - timerEntity.getTime() >= timerEntity.getDuration());
    }

    /**
     * The overshoot past the timer's end is truncated to whole minutes, so at least 121 minutes
     * past the end are needed for true. Before the end, the difference is negative and the result
     * is false.
     */
    public boolean isNeedClearPayment() {
        StateTimer timerEntity = this.getTimer();
        return timerEntity != null && 0 < timerEntity.getTime()
                && TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()
                - timerEntity.getTime()
                - timerEntity.getDuration()) > OVERDUE_PAYMENT_IN_MINUTES;
    }

    public String getRefundReason() {
        return mRefundReason;
    }

    public void setRefundReason(String refundReason) {
        this.mRefundReason = refundReason;
    }

    @Override
    public String toString() {
        // Serializes every non-transient field, including the nested timer, into JSON.
        return new Gson().toJson(this);
    }

    /**
     * Records when the paid period started (`mTime`) and its length, split into spent and
     * remaining parts. The additional duration and remind value are stored but play no part in
     * `getDuration`.
     */
    public static class StateTimer implements Serializable {

        private static final long serialVersionUID = -8965845723089746139L;

        private boolean mStarted;

        private long mTime;

        private long mSecondsSpent;

        private long mSecondsLeft;

        private long mAdditionalDuration;

        private long mRemind;

        public long getTime() {
            return mTime;
        }

        public void setTime(long time) {
            this.mTime = time;
        }

        /**
         * Duration is spent plus left. Example: 60000 + 240000 = 300000, in the same unit as
         * whatever the setters were given.
         */
        public long getDuration() {
            return this.getSecondsLeft() + this.getSecondsSpent();
        }

        public long getRemind() {
            return mRemind;
        }

        public void setRemind(long remindTime) {
            this.mRemind = remindTime;
        }

        public boolean isStarted() {
            return mStarted;
        }

        public void setStarted(boolean started) {
            this.mStarted = started;
        }

        public void setSecondsSpentInMillis(long seconds) {
            this.mSecondsSpent = seconds;
        }

        public void setSecondsLeftInMillis(long seconds) {
            this.mSecondsLeft = seconds;
        }

        public long getSecondsSpent() {
            return mSecondsSpent;
        }

        public long getSecondsLeft() {
            return mSecondsLeft;
        }

        public long getAdditionalDuration() {
            return mAdditionalDuration;
        }

        public void setAdditionalDuration(long additional) {
            this.mAdditionalDuration = additional;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
