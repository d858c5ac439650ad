/*
 * Lists the user's saved bank cards under a toolbar with an up arrow, and sends the user on to
 * adding a new card when none exist. onViewCreated builds the list and reads the card count from
 * ControllerYaMoneyPaymentLibraryBankPayment into needClose. onResume reads that flag and posts a
 * main-thread task that leaves this screen and opens the new-card screen. onPause cancels that
 * task if it has not yet run, and the next resume posts it again. onCreate reports a screen-open
 * metric event.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.adapter.AdapterCreditCard;

public final class FragmentListCreditCard extends FragmentBase {

    /**
     * Bound to the main looper. onResume posts the close task to it and onPause clears it, so both
     * work on the same queue.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    RecyclerView rvItems;

    AdapterCreditCard adapter;

    /**
     * Written once per view creation: true when the card controller reports zero cards, false
     * otherwise.
     */
    boolean needClose;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.card_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_credit_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        ((ActivityBase)getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setList must run before the count check below, because that branch calls
        // adapter.notifyDataSetChanged() and adapter is only assigned inside setList.
        rvItems = (RecyclerView) view.findViewById(R.id.rvItems);
        setList();

        // With one or more cards the list is refreshed and the screen stays open. With zero cards,
        // needClose is set and onResume handles the redirect.
        if(ControllerYaMoneyPaymentLibraryBankPayment.getInstance().getCardsCount() > 0) {
            adapter.notifyDataSetChanged();
            needClose = false;
        } else {
            needClose = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.fragment_credit_card_list_title));
        if(needClose) {
            // The back press and navigation go through the handler, so they run in a later
            // main-thread message and not inside onResume itself. This screen is popped first,
            // then the new-card screen is opened.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                    NavigationHelper.getInstance().navigatePaymentBankCardNew();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Passing null removes every pending callback and message on this handler. A close task
        // queued in onResume therefore cannot run after the fragment has paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void setList() {
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AdapterCreditCard();
        rvItems.setAdapter(adapter);
    }



}
