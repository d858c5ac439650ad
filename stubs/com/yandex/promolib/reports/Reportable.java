/* Stand-in for the banner library's report sink. */
package com.yandex.promolib.reports;

public interface Reportable<T> {
    void report(T reportData);
}
