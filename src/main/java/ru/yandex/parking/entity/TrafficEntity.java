/*
 * Pairs a region number with a traffic level, using constants that name the level values -1, 3, 6
 * and 10.
 */
package ru.yandex.parking.entity;

public class TrafficEntity {
    public static final int LEVEL_UNKNOWN = -1;
    public static final int LEVEL_GREEN = 3;
    public static final int LEVEL_YELLOW = 6;
    public static final int LEVEL_RED = 10;

    private int mRegion;
    /**
     * Starts at 0, which matches none of the LEVEL_ constants, until setLevel is called.
     */
    private int mLevel;

    public int getRegion() {
        return mRegion;
    }

    public void setRegion(int region) {
        mRegion = region;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

}
