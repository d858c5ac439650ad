/*
 * Runs a bound background service that keeps one BoundItem per calling UID and routes client
 * requests to two helper queues. Binder calls from client apps first find or create the caller's
 * BoundItem, apply the passed configuration and optionally install a result receiver. They then
 * hand reports to ReportHelper and startup work to TaskHelper. The map of bound applications is
 * shared between binder threads and onUnbind, so every access to it takes mSync. The helpers are
 * created in onCreate and killed in onDestroy, and the binder methods use them directly.
 */
package com.yandex.promolib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.yandex.promolib.YPLConfiguration;
import com.yandex.promolib.reports.YPLReport;
import com.yandex.promolib.tasks.ReportHelper;
import com.yandex.promolib.tasks.TaskHelper;
import com.yandex.promolib.utils.BoundUtils;
import com.yandex.promolib.utils.ServiceUtils;

/**
 * YPL background thread service class.
 *
 */
public class YPLService extends Service {

    /** Debug tag. */
    private static final String TAG = YPLService.class.getSimpleName();

    /** Binding synchronization */
    private Object mSync = new Object();

    /** Bound applications by calling UID */
    private SparseArray<BoundItem> mBoundApplications;

    private TaskHelper mTaskHelper;

    private ReportHelper mReportHelper;

    /**
     * Last result receiver supplied by any client; each new one replaces the previous one and is
     * handed to TaskHelper, so tasks report to the most recent caller that passed one.
     */
    private ResultReceiver mCurrentReceiver = null;

    /**
     * Public default constructor.
     */
    public YPLService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The map and both helpers must exist before any binder call arrives, since the stub reads
        // them without null checks.
        mBoundApplications = new SparseArray<BoundItem>();
        mTaskHelper = new TaskHelper(getApplicationContext());
        mReportHelper = new ReportHelper(getApplicationContext());

        // Stopping running YPL services
        ServiceUtils.stopYplRunningServicesSelf(getApplicationContext(), getPackageName());

        // Starting itself as a started service keeps it alive after all clients unbind;
        // onStartCommand returns START_NOT_STICKY, so Android does not recreate it after killing
        // the process.
        startSelfToLongRunning();
    }

    private void startSelfToLongRunning() {
        startService(new Intent(getApplicationContext(), getClass()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The unbinding intent is expected to carry data whose authority is the client's package
        // name; that name is matched against each BoundItem's package name because the map is
        // keyed by UID, not by package.
        String pkgName = intent.getData().getEncodedAuthority();

        // Removing application from list
        synchronized (mSync) {
            int indexToRemove = -1;
            int size = mBoundApplications.size();
            for (int i = 0; i < size; i++) {
                int key = mBoundApplications.keyAt(i);
                BoundItem application = mBoundApplications.get(key);
                if (null != application && application.getPackageName().equals(pkgName)) {
                    // The stored value is the map key, which is the UID and not the position, so
                    // get and remove below look it up by key.
                    indexToRemove = key;
                    break;
                }
            }
            if (-1 != indexToRemove) {
                mBoundApplications.get(indexToRemove).kill();
                mBoundApplications.remove(indexToRemove);
            }
        }

        // Returning true asks Android to call onRebind when a client binds again after all clients
        // had unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        // Helpers are stopped before the superclass teardown so their work ends with the service.
        mTaskHelper.kill();
        mReportHelper.kill();

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);    
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);

        return START_NOT_STICKY;
    }

    
    private void handleCommand(Intent intent) {

    }

    /**
     * Application binder. Implementation of binding interface IYPLService.
     */
    private final IYPLService.Stub mBinder = new IYPLService.Stub() {

        public BoundItem initBoundApplication(YPLConfiguration freeYPL, Bundle extrasYPL)
        {
            BoundItem boundApp;
            synchronized(YPLService.this.mSync) {
                // getCallingUid gives the UID of the remote process making this binder call, so
                // each client app gets its own entry.
                boundApp = YPLService.this.mBoundApplications.get(getCallingUid());
            }
            if (null == boundApp) {
                // The package manager lookup runs outside the lock so it does not block other
                // binder threads reading the map.
                boundApp = BoundUtils.findAndInitByUid(YPLService.this.getApplicationContext(),
                        YPLService.this.getPackageManager(), getCallingUid());
                synchronized(YPLService.this.mSync) {
                    YPLService.this.mBoundApplications.put(getCallingUid(), boundApp);
                }
            }

            if (null != boundApp) { 
                boundApp.setConfig(freeYPL);
            }

            // install result receiver
            if (extrasYPL.getParcelable("RESULT_RECEIVER_OBJ") != null) {
                YPLService.this.mCurrentReceiver = (ResultReceiver)
                        extrasYPL.getParcelable("RESULT_RECEIVER_OBJ");
                YPLService.this.mTaskHelper.setReceiver(YPLService.this.mCurrentReceiver);
            }

            return boundApp;
        }

        @Override
        public void startUp(YPLConfiguration freeYPL, Bundle extrasYPL) throws RemoteException
        {
            BoundItem boundApp = initBoundApplication(freeYPL, extrasYPL);

            Bundle sendAll = new Bundle();
            // A bundle holding only the SEND_ALL action code is queued as a report for this app
            // before the startup task is added.
            sendAll.putInt(YPLReport.YPL_REPORT_EXTRA_KEY_ACTION, YPLReport.YPL_REPORT_ACTION_SEND_ALL);
            YPLService.this.mReportHelper.addReport(boundApp, sendAll);

            YPLService.this.mTaskHelper.addSturtUpTask(boundApp);
        }

        @Override
        public void report(YPLConfiguration freeYPL, Bundle extrasYPL) throws RemoteException
        {
            BoundItem boundApp = initBoundApplication(freeYPL, extrasYPL);

            // The whole client bundle, including the result receiver entry, goes to ReportHelper
            // as the report's extras.
            YPLService.this.mReportHelper.addReport(boundApp, extrasYPL);

        }; 

    };

}
