/* Stand-in for the banner library's result receiver: passes results to the receiver set, if any. */
package com.yandex.promolib.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class YPLResultReceiver extends ResultReceiver {
    private volatile Receiver mReceiver;

    public YPLResultReceiver(Handler handler) {
        super(handler);
    }

    /** Null stops delivery. */
    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Receiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
