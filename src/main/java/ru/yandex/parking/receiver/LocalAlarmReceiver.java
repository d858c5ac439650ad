/*
 * Forwards the local alarm broadcast to RootActivity, asking it to refresh its parked buttons. The
 * activity comes either from the injected Context, which must be a RootActivity, or from the
 * constructor or setter.
 */
package ru.yandex.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import ru.yandex.parking.activity.RootActivity;

public class LocalAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "ru.yandex.parking.intent.action.LOCAL_ALARM";

    private RootActivity mActivity;

    /**
     * Used by injection: a Context that is not a RootActivity fails the cast, and that failure is
     * rethrown as IllegalStateException so misuse shows up at construction.
     */
    @Inject
    public LocalAlarmReceiver(Context ctx) {
        try {
            mActivity = (RootActivity) ctx;
        } catch (ClassCastException e) {
            throw new IllegalStateException("This receiver must be used only in RootActivity");
        }
    }

    public LocalAlarmReceiver(RootActivity atv) {
        setActivity(atv);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Relies on mActivity having been set by one of the constructors or setActivity.
        mActivity.updateParkedButtons();
    }

    public RootActivity getActivity() {
        return mActivity;
    }

    public void setActivity(RootActivity activity) {
        mActivity = activity;
    }
}
