/*
 * Base fragment that injects RoboGuice members in two stages and ties an injected SpiceManager to
 * the fragment's started state. Non-view members are injected in onCreate and view members after
 * onViewCreated. The SpiceManager is started in onStart against the host activity and asked to
 * stop in onStop. Helpers cast the host to BaseActivity, reach its Storage, and launch activities
 * by class.
 */
package ru.yandex.parking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.inject.Inject;
import com.octo.android.robospice.SpiceManager;

import roboguice.RoboGuice;

import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.storage.Storage;

public class BaseFragment extends Fragment {
    @Inject
    private SpiceManager mSpiceManager;

    @Override
    public void onStart() {
        super.onStart();
        // Goes through getBaseActivity, so a host that is not a BaseActivity fails here with
        // IllegalStateException.
        getSpiceManager().start(getBaseActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View members can only be injected once the view exists, which is why this step is
        // separate from onCreate.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }

    @Override
    public void onStop() {
        // The finally block lets super.onStop run even if reading or stopping the manager throws.
        try {
            final SpiceManager service = getSpiceManager();
            if (true == service.isStarted()) {
                service.shouldStop();
            }
        } finally {
            super.onStop();
        }
    }

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    public BaseActivity getBaseActivity() {
        try {
            // A null activity casts without error and is returned as null.
            return (BaseActivity) getActivity();
        } catch (final ClassCastException e) {
            throw new IllegalStateException("This supposed to be inserted to BaseActivity");
        }
    }

    public Storage getStorage() {
        return getBaseActivity().getStorage();
    }

    public void startActivity(Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }
}
