/*
 * Pins the strings Strs builds for the screens: timer digits, a post-pay duration, a minute count,
 * Russian hour and minute phrases, distances and masked card numbers, with a null context where
 * one is taken.
 */
package ru.yandex.parking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The formats the screens show: timer digits, durations, distances and card numbers. */
public class StrsTest {

    /**
     * One minute in milliseconds, the unit for the durations below.
     */
    private static final long MIN = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void timerAndDurations() {
        // AlarmActivity's timer: a started minute counts whole, also across the hour
        long left = TimeUnit.SECONDS.toMillis(90 * 60 + 30);
        assertEquals("01", Strs.formatHours(left));
        assertEquals("31", Strs.formatMinutesForTimer(left));
        // 59 min 10 s rounds up to a whole hour, so the timer reads 01 and 00.
        assertEquals("01", Strs.formatHours(59 * MIN + 10000));
        assertEquals("00", Strs.formatMinutesForTimer(59 * MIN + 10000));
        assertEquals("00", Strs.formatHours(-5000));
        assertEquals("00", Strs.formatMinutesForTimer(-5000));
        // PaymentActivity's post-pay duration
        assertEquals("01:30", Strs.formatHours("%02d:%02d", 90 * MIN));
        // 725 minutes are 12 hours and 5 minutes.
        assertEquals("12:05", Strs.formatHours("%02d:%02d", 725 * MIN));
        // RootActivity parses the warning's minutes
        assertEquals("2", Strs.formatMinutes(125000));
        // These minutes are not rounded up: 125000 ms is 2 min 5 s and gives 2, and a negative
        // time gives 0.
        assertEquals("0", Strs.formatMinutes(-1));
        // HoursSetView: Russian plural forms
        assertEquals("30 минут", Strs.formatHumanHours(null, 30 * MIN));
        assertEquals("1 час", Strs.formatHumanHours(null, 60 * MIN));
        assertEquals("2 часа 15 минут", Strs.formatHumanHours(null, 135 * MIN));
        // The noun form follows the count: 1 gives минута, 2 and 22 give часа or минуты, and 5 and
        // 15 give часов or минут.
        assertEquals("5 часов 1 минута", Strs.formatHumanHours(null, 301 * MIN));
        assertEquals("11 часов 22 минуты", Strs.formatHumanHours(null, 682 * MIN));
        assertEquals("12 минут", Strs.formatHumanHours(null, 12 * MIN));
        assertEquals("0 минут", Strs.formatHumanHours(null, 0));
    }

    @Test
    public void distanceInMetresUnderOneKilometre() {
        // 0.35 km shows as 350 metres; from one kilometre on, the value keeps one decimal with a
        // comma separator.
        assertEquals("350 м", Strs.formatDistance(null, 0.35));
        assertEquals("2,5 км", Strs.formatDistance(null, 2.5));
        assertEquals("1,0 км", Strs.formatDistance(null, 1));
    }

    @Test
    public void cardNumbers() {
        // PaymentView groups the masked number by four; the payment screens show the last four
        assertEquals("5555 55** **** 4444", Strs.formatBankNumberCard("555555******4444"));
        // Input already grouped by four gives the same output.
        assertEquals("5555 55** **** 4444", Strs.formatBankNumberCard("5555 55** **** 4444"));
        assertEquals("**** 4444", Strs.formatBankNumberCardShort("555555******4444"));
        assertEquals("**** 4444", Strs.formatBankNumberCardShort("5555 55** **** 4444"));
        // Four characters stay as they are, with no masked prefix.
        assertEquals("4444", Strs.formatBankNumberCardShort("4444"));
        assertNull(Strs.formatBankNumberCard(null));
        assertNull(Strs.formatBankNumberCardShort(null));
    }
}
