package ru.yandex.parking.util;

public class Seats {
    public static final int FREE_THRESHOLD = 50;
    public static final double FREE_THRESHOLD_RELATIVE = 0.5;
    public static final int MEDIUM_THRESHOLD = 15;
    public static final double MEDIUM_THRESHOLD_RELATIVE = 0.15;

    /**
     * Returns status of free seats.
     * @param freeSeats - a number of free seats
     * @param totalSeats - a total number of seats
     * @return "free" if enough seats available,
     * "medium" if limited number of seat,
     * "full" if no seats available,
     * "unknown" if any of the numbers is negative.
     */
    public static String getStatus(int freeSeats, int totalSeats) {
        if (freeSeats < 0 || totalSeats < 0) {
            return "unknown";
        }

        return (satisfy(freeSeats, totalSeats, FREE_THRESHOLD, FREE_THRESHOLD_RELATIVE))
                ? "free"
                : (satisfy(freeSeats, totalSeats, MEDIUM_THRESHOLD, MEDIUM_THRESHOLD_RELATIVE))
                    ? "medium"
                    : "full";
    }

    private static boolean satisfy(int freeSeats, int totalSeats, int threshold, double thresholdRelative) {
        return freeSeats > threshold
                || (totalSeats >= 0 && (freeSeats / (double) totalSeats) > thresholdRelative);
    }
}
