/*
 * Wraps a list of ParkingEntity objects that starts empty; the setter may replace it with any
 * list.
 */
package ru.yandex.parking.entity;

import java.util.List;

import ru.yandex.parking.util.Colls;

public class Parkings {

    private List<ParkingEntity> mParkings = Colls.newArrayList();
    
    public List<ParkingEntity> getParkings() {
        return mParkings;
    }

    public void setParkings(final List<ParkingEntity> parkings) {
        mParkings = parkings;
    }
}
