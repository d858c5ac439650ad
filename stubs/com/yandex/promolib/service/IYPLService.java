/* Stand-in for the banner library's service interface. Written by hand for binding inside this
   app's process only: asInterface gives null for a binder from another process. */
package com.yandex.promolib.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yandex.promolib.YPLConfiguration;

public interface IYPLService extends IInterface {

    void startUp(YPLConfiguration config, Bundle extras) throws RemoteException;

    void report(YPLConfiguration config, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IYPLService {
        private static final String DESCRIPTOR = "com.yandex.promolib.service.IYPLService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IYPLService asInterface(IBinder binder) {
            return binder == null ? null : (IYPLService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
