/*
 * Samples Seats.getStatus around its thresholds: (51, 1000) and (6, 10) give free, (16, 1000) and
 * (2, 10) medium, (1, 100) and (0, 0) full, and a negative argument unknown.
 */
package ru.yandex.parking.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The seat status that colours a parking on the map. */
public class SeatsTest {

    @Test
    public void statusByAbsoluteAndRelativeThresholds() {
        assertEquals("free", Seats.getStatus(51, 1000));
        assertEquals("free", Seats.getStatus(6, 10));
        assertEquals("medium", Seats.getStatus(16, 1000));
        assertEquals("medium", Seats.getStatus(2, 10));
        assertEquals("full", Seats.getStatus(1, 100));
        assertEquals("full", Seats.getStatus(0, 0));
        assertEquals("unknown", Seats.getStatus(-1, 10));
        assertEquals("unknown", Seats.getStatus(5, -1));
    }
}
