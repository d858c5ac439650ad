/*
 * Full-screen alert with a title, a message and one button, styled by an AlertScreenState.
 * getFragment packs the state and texts into arguments. onViewCreated installs the toolbar, marks
 * the host activity as in error state and calls setData, which fills the views from those
 * arguments. Tapping the button clears the error state and reports a result to
 * ControllerAlertScreen's listeners, chosen by the state.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerAlertScreen;
import com.jalvario.payparking.model.AlertStateResult;
import com.jalvario.payparking.view.AlertScreenState;
import com.jalvario.payparking.view.activity.ActivityBase;

public final class FragmentAlert extends FragmentBase implements View.OnClickListener {

    private static final String ARGUMENT_STATE = "state";
    private static final String ARGUMENT_TITLE = "title";
    private static final String ARGUMENT_MESSAGE = "message";

    /**
     * Read from the arguments in setData and used by onClick to choose which result is reported.
     */
    AlertScreenState state;

    public static Fragment getFragment(AlertScreenState state, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_STATE, state);
        // An empty title or message is left out of the bundle, and setData then shows an empty
        // string for it.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(ARGUMENT_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString(ARGUMENT_MESSAGE, message);
        }
        Fragment fragment = new FragmentAlert();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be an ActivityBase, since the toolbar setup and the error flag
        // both cast to it.
        Toolbar tb = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(tb);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is blanked so the toolbar shows only the up arrow.
        getActivity().setTitle("");
        ((ActivityBase) getActivity()).setErrorState(true);

        view.findViewById(R.id.flProceed).setOnClickListener(this);

        setData(view);
    }

    private void setData(View v) {
        // Without arguments the views keep their layout defaults.
        if (getArguments() != null) {
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            TextView tvButton = (TextView) v.findViewById(R.id.tvProceed);
            ImageView ivAlert = (ImageView) v.findViewById(R.id.ivAlert);
            ImageView ivAlertIcon = (ImageView) v.findViewById(R.id.ivAlertIcon);
            tvTitle.setText(getArguments().getString(ARGUMENT_TITLE, ""));
            tvMessage.setText(getArguments().getString(ARGUMENT_MESSAGE, ""));
            state = (AlertScreenState) getArguments().getSerializable(ARGUMENT_STATE);
            // A missing state falls back to WARNING.
            if (state == null) {
                state = AlertScreenState.WARNING;
            }
            // ERROR gives return_pay and WARNING gives close; any other state, such as OK, gives
            // back_to_map.
            tvButton.setText(state.equals(AlertScreenState.ERROR) ? R.string.return_pay
                    : state.equals(AlertScreenState.WARNING) ? R.string.close : R.string.back_to_map);
            // The small icon and the large image follow the same rule: OK and ERROR each have
            // their own, and any other state, WARNING included, uses the warning pair.
            @DrawableRes int image = state.equals(AlertScreenState.OK) ? R.drawable.ic_done_white_32dp
                    : state.equals(AlertScreenState.ERROR) ? R.drawable.ic_close_white_32dp : R.drawable.fragment_alert_warning_icon;
            ivAlert.setImageResource(state.equals(AlertScreenState.OK) ? R.drawable.alert_image_ok
                    : state.equals(AlertScreenState.ERROR) ? R.drawable.alert_image_error : R.drawable.alert_image_warning);
            ivAlertIcon.setImageResource(image);
        }
    }

    @Override
    public void onClick(View v) {
        ((ActivityBase) getActivity()).setErrorState(false);
        // ERROR reports ACTION and every other state reports ACTION_OK; the error flag is cleared
        // first.
        ControllerAlertScreen.getInstance().notifyListeners(state.equals(AlertScreenState.ERROR)
                ? AlertStateResult.ACTION : AlertStateResult.ACTION_OK);
    }

}
