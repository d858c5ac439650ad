/*
 * Callback that receives the current list of parking sessions; the list is marked nullable, so
 * implementers must handle null.
 */
package com.jalvario.payparking.controller.listener;

import android.support.annotation.Nullable;

import com.jalvario.payparking.model.ParkSession;

import java.util.ArrayList;

public interface OnParkSessionListUpdate {
    void onReceiveSessionList(@Nullable ArrayList<ParkSession> parkSessionList);
}
