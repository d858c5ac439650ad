/* Stand-in for the payment SDK's year and month, as of a card's expiry. */
package com.yandex.money.api.time;

public final class YearMonth {
    public final int year;
    public final int month;

    public YearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
