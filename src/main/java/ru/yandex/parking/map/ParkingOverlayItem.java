/*
 * A map marker tied to the ParkingEntity it shows and to a ParkingOverlayState that sets its look.
 * adjustToState passes the item to its current state, which swaps in the drawable and priority for
 * that state.
 */
package ru.yandex.parking.map;

import android.graphics.drawable.Drawable;

import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class ParkingOverlayItem extends OverlayItem {

    private ParkingEntity mParkingEntity;

    private ParkingOverlayState mState;

    /**
     * Leaves the parking entity null, so getParkingEntity returns null until setParkingEntity is
     * called.
     */
    public ParkingOverlayItem(GeoPoint p, Drawable defaultMarker) {
        super(p, defaultMarker);
    }

    /**
     * Takes the marker position and icon from the entity.
     */
    public ParkingOverlayItem(ParkingEntity entity) {
        super(entity.getGeoPoint(), entity.getIcon());
        mParkingEntity = entity;
    }

    public ParkingEntity getParkingEntity() {
        return mParkingEntity;
    }

    public void setParkingEntity(ParkingEntity parkingEntity) {
        mParkingEntity = parkingEntity;
    }

    public ParkingOverlayState getState() {
        return mState;
    }

    public void setState(ParkingOverlayState state) {
        mState = state;
    }

    /**
     * A state must be set first, or this throws on the null field.
     */
    public void adjustToState() {
        mState.adjustOverlay(this);
    }
}
