/*
 * Wraps one flag, set once in the constructor, that reports whether an update succeeded.
 */
package com.jalvario.payparking.model.util;

public class ResultStateBase {

    private boolean isUpdateOK;

    public ResultStateBase(boolean isUpdated) {
        isUpdateOK=isUpdated;
    }
    public boolean isUpdateOK(){
        return isUpdateOK;
    }
}
