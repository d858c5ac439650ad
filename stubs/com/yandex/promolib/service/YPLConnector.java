/* Stand-in for the banner library's connection to YPLService: binds with the app's package as the
   data authority (YPLService.onUnbind reads it), forwards calls and stops the service a while after
   the app leaves. */
package com.yandex.promolib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.yandex.promolib.YPLConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YPLConnector implements ServiceConnection {
    private static final long KILL_DELAY_MILLIS = 30000L;

    private final Context mContext;
    private final List<ConnectionListener> mListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mKill = new Runnable() {
        @Override
        public void run() {
            mContext.stopService(new Intent(mContext, YPLService.class));
        }
    };
    private volatile IYPLService mService;
    private boolean mBound;

    public YPLConnector(Context context) {
        mContext = context;
    }

    public void addConnectionListener(ConnectionListener listener) {
        mListeners.add(listener);
    }

    public boolean isConnectedToMaster() {
        return mService != null;
    }

    public synchronized void bindService() {
        if (!mBound) {
            Intent intent = new Intent(mContext, YPLService.class)
                    .setData(Uri.parse("ypl://" + mContext.getPackageName()));
            mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public synchronized void unbindService() {
        if (mBound) {
            mBound = false;
            mService = null;
            mContext.unbindService(this);
        }
    }

    /** true stops the service after a while unless a later call with false cancels that. */
    public void scheduleKill(boolean kill) {
        mHandler.removeCallbacks(mKill);
        if (kill) {
            mHandler.postDelayed(mKill, KILL_DELAY_MILLIS);
        }
    }

    public void startUp(YPLConfiguration config, Bundle extras) throws RemoteException {
        service().startUp(config, extras);
    }

    public void report(YPLConfiguration config, Bundle extras) throws RemoteException {
        service().report(config, extras);
    }

    private IYPLService service() throws RemoteException {
        IYPLService service = mService;
        if (service == null) {
            throw new RemoteException();
        }
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // IYPLService.Stub.asInterface in this stub gives null for a binder from another process,
        // unlike an AIDL-generated Stub, which wraps such a binder in a proxy; here mService then
        // stays null and no listener is told of the connection.
        mService = IYPLService.Stub.asInterface(binder);
        if (mService != null) {
            for (ConnectionListener listener : mListeners) {
                listener.onServiceConnected();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
        for (ConnectionListener listener : mListeners) {
            listener.onServiceDisconnected();
        }
    }

    public interface ConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
