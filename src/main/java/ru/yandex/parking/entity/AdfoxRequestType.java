/*
 * Request types that AdfoxEntity checks in isConst and isOnceADay.
 */
package ru.yandex.parking.entity;

public enum AdfoxRequestType {

    CUSTOM,
    ALWAYS,
    ONCE_PER_DAY
}
