/*
 * Reads and updates the cached parking session that ControllerStorage keeps in a serialized file,
 * and derives display and request values from it. Each getter reads the file again rather than
 * holding a copy, so every result reflects the latest write or removal. Cancelling removes the
 * file and then broadcasts CANCELED through ControllerParkingStateChange. Values also pass between
 * this cache and ControllerOrder: the cached park and car are compared with the current order, and
 * setOrder copies them into it.
 */
package com.jalvario.payparking.controller;

import android.content.Context;
import android.support.annotation.Nullable;

import com.jalvario.payparking.R;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.ParkingSessionState;
import com.jalvario.payparking.model.SessionCache;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.request.RequestParkSessionStop;

import java.util.Date;

public final class ControllerSessionCache {

    private static ControllerSessionCache instance;

    public static synchronized ControllerSessionCache getInstance() {
        if (instance == null) {
            instance = new ControllerSessionCache();
        }
        return instance;
    }

    public synchronized void setSessionCache(SessionCache session) {
        // A null session removes the cache file instead of writing one, because ControllerStorage
        // deletes the file when given a null object.
        ControllerStorage.getInstance().writeSessionCache(session);
        getNewParkingState();
    }

    public void cancelSessionCache() {
        // The file is removed before listeners hear CANCELED, so any listener that reads the cache
        // at that point finds no session.
        ControllerStorage.getInstance().removeSessionCache();
        ControllerParkingStateChange.getInstance().notifyListeners(ParkingSessionState.CANCELED);
    }

    // A cached session for the same park and car as the current order counts as prolongated
    private ParkingSessionState getNewParkingState() {
        // Starts as NEW and stays NEW when nothing is cached, when the cached park or car is null,
        // or when either differs from the current order.
        ParkingSessionState state = ParkingSessionState.NEW;
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        if (sessionCache != null) {
            Park sessionPark = sessionCache.getPark();
            Vehicle sessionCar = sessionCache.getCar();

            if (sessionPark != null && sessionCar != null) {
                Park currentPark = ControllerOrder.getInstance().getPark();
                Vehicle currentCar = ControllerOrder.getInstance().getCar();
                // Uses Park.equals and Vehicle.equals, so those classes decide what counts as the
                // same park or car.
                if (sessionPark.equals(currentPark) && sessionCar.equals(currentCar)) {
                    state = ParkingSessionState.PROLONGATED;
                }
            }
        }
        return state;
    }

    public boolean isSessionActive() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // False both when nothing is cached and when the cached session reports itself inactive.
        return sessionCache != null && sessionCache.isActive();
    }

    @Nullable
    public String getSessionTimeEndHHMM() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // Formats the cached end date through ControllerParkSession; returns null only when
        // nothing is cached.
        return (sessionCache == null) ? null : ControllerParkSession.getInstance().getTimeFormattedHHMM(sessionCache.getTimeEndDate());
    }

    public void setOrder() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        if (sessionCache != null) {
            // Copies the cached car and park into the current order; with no cache the order is
            // left untouched.
            ControllerOrder.getInstance().setCar(sessionCache.getCar());
            ControllerOrder.getInstance().setPark(sessionCache.getPark());
        }
    }

    @Nullable
    public Date getSessionTimeEnd() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        return sessionCache == null ? null : sessionCache.getTimeEndDate();
    }

    @Nullable
    public Date getSessionServerTimeEnd() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // Returns the cache's server-side end value, kept separate from the date returned by
        // getSessionTimeEnd.
        return sessionCache == null ? null : sessionCache.getServerEndMills();
    }

    public String getParkTitle(Context context) {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // Returns an empty string, not null, when no session or park is cached. Otherwise it
        // inserts the park's name into the park_number string resource.
        return sessionCache != null && sessionCache.getPark() != null ?
                String.format(context.getString(R.string.park_number), sessionCache.getPark().getParkingName()) :
                "";
    }

    @Nullable
    public RequestParkSessionStop getSessionStopRequest() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // The stop request carries only the cached session reference.
        return sessionCache == null ? null : new RequestParkSessionStop(sessionCache.getSessionReference());
    }

    public boolean isSessionStartedRecentlyByPhone() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        // All three flags must hold: the session is active, it was paid by phone, and it was
        // started recently by phone.
        return sessionCache != null && sessionCache.isActive() && sessionCache.isPhonePayment() && sessionCache.isStartRecentlyByPhone();
    }

    public boolean isSessionStartedByPhone() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        return sessionCache != null && sessionCache.isActive() && sessionCache.isPhonePayment();
    }

    @Nullable
    public String getOrderId() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        return (sessionCache == null) ? null : sessionCache.getOrderId();
    }

    @Nullable
    public String getPhone() {
        SessionCache sessionCache = ControllerStorage.getInstance().readSessionCache();
        return (sessionCache == null) ? null : sessionCache.getPhone();
    }

    @Nullable
    public String getTimeEnd() {
        Date timeEnd = getSessionTimeEnd();
        return (timeEnd == null) ? null : ControllerParkSession.getInstance().getTimeFormattedHHMM(timeEnd);
    }

    public boolean isTimeEndNegative() {
        Date timeEnd = getSessionTimeEnd();
        // True only when the cached end time is already past. For example, an end of 14:00 checked
        // at 14:05 gives true, and no cache gives false.
        return timeEnd != null && (timeEnd.getTime() < System.currentTimeMillis());
    }
}
