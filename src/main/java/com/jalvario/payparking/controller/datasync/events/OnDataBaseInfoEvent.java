/*
 * Immutable event pairing a created database's info with a success flag; both fields are set once
 * in the constructor and read directly by receivers.
 */
package com.jalvario.payparking.controller.datasync.events;

import com.jalvario.payparking.controller.datasync.models.DataBaseInfo;

/**
 * Sticky result of creating a database.
 */
public final class OnDataBaseInfoEvent {
    public final DataBaseInfo dataBaseInfo;
    public final boolean success;

    public OnDataBaseInfoEvent(DataBaseInfo dataBaseInfo, boolean success) {
        this.dataBaseInfo = dataBaseInfo;
        this.success = success;
    }
}
