/*
 * Receives named event reports, alone, with string values or with a parameter map; ParkingManager
 * hands an implementation to the parking library.
 */
package com.jalvario.payparking.navigator;

import java.util.Map;

public interface MetricaWrapper {

    void onReportEvent(String eventName);

    void onReportEvent(String eventName, String... values);

    void onReportEvent(String eventName, Map<String, Object> eventParams);
}
