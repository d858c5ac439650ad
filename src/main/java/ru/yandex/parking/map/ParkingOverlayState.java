/*
 * Strategy that restyles an overlay item, such as its drawable and priority.
 */
package ru.yandex.parking.map;

public interface ParkingOverlayState {
    void adjustOverlay(ParkingOverlayItem overlayItem);
}
