/*
 * Shows the notification types as a vertical list under a toolbar whose up button uses a close
 * icon. All view setup happens in onCreateView. The toolbar becomes the activity's support action
 * bar, and the RecyclerView gets a linear layout manager and a fresh AdapterNotificationType.
 * onCreate reports a metric event, and onResume sets the screen title.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.adapter.AdapterNotificationType;

public final class FragmentListNotificationType  extends FragmentBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.notifications");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_notification_type, container, false);
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        ((ActivityBase)getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityBase)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_grey_24dp);
        RecyclerView rvItems = (RecyclerView) v.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setAdapter(new AdapterNotificationType());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back when the user returns here from a
        // screen that set its own title.
        getActivity().setTitle(getContext().getString(R.string.fragment_list_notification_type_title));
    }
}
