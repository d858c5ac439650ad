/*
 * Lists past parking sessions page by page through the shared history controller. onResume
 * registers HistoryListener and, when nothing has been loaded yet, asks for the first page; the
 * scroll listener asks for the next page once the last row is visible. Each answer hides the
 * overlay and either creates the adapter from the first page or hands later pages to it. A
 * non-empty page moves the before bound to its last entry, and an empty page clears hasMore. The
 * loading flag keeps a second request from going out while one is pending.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerParkingHistory;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.response.ResponseHistoryList.ResponseBriefHistory;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;
import com.jalvario.payparking.view.adapter.AdapterHistory;
import com.jalvario.payparking.view.adapter.AdapterHistory.HistoryClickListener;

import java.util.Collections;
import java.util.List;

/**
 * Past parking sessions, newest first. Scrolling to the end loads the page before the oldest
 * session shown, until a page comes back empty.
 */
public final class FragmentHistoryList extends FragmentBase implements HistoryClickListener {

    RecyclerView rvItems;
    AdapterHistory adapter;
    /**
     * The bound for the next page: just before the oldest session loaded.
     */
    String before;
    /**
     * True while a request is out; it blocks both the scroll trigger and the first-page request in
     * onResume.
     */
    boolean loading;
    /**
     * Starts true and turns false once a page comes back empty, which stops the scroll trigger.
     */
    boolean hasMore = true;
    private final HistoryListener listener = new HistoryListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.history");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvItems = (RecyclerView) view.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(layoutManager);
        // The fragment outlives its view on the back stack, so the loaded pages are kept.
        rvItems.setAdapter(adapter);
        rvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last visible position reaches the last item: with 20 rows loaded,
                // showing position 19 sends the next request. The adapter check skips this before
                // the first page has arrived.
                if (!loading && hasMore && adapter != null
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    request();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.payparking_history);
        ControllerParkingHistory.getInstance().addListener(listener);
        // The adapter exists only after a first page was received, so a return from the back stack
        // with pages kept does not reload them.
        if (adapter == null && !loading) {
            request();
        }
    }

    @Override
    public void onPause() {
        ControllerParkingHistory.getInstance().removeListener(listener);
        // An answer arriving while paused is not seen, so loading may start again on return.
        loading = false;
        super.onPause();
    }

    void request() {
        loading = true;
        getView().findViewById(R.id.flUpdating).setVisibility(View.VISIBLE);
        // No bound yet means the first page; afterwards the request carries the bound taken from
        // the oldest session shown.
        if (before == null) {
            ControllerParkingHistory.getInstance().requestHistory();
        } else {
            ControllerParkingHistory.getInstance().requestHistory(before);
        }
    }

    @Override
    public void onHistoryClick(@NonNull ResponseBriefHistory historyItem) {
        NavigationHelper.getInstance().navigateToParkingHistoryDetail(historyItem);
    }

    class HistoryListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            if (getView() == null) {
                return;
            }
            loading = false;
            getView().findViewById(R.id.flUpdating).setVisibility(View.GONE);
            if (!state.isUpdateOK()) {
                Utils.showErrorSnackbar(getView(), R.string.error_try_later);
                return;
            }
            List<ResponseBriefHistory> page = ControllerParkingHistory.getInstance().getHistoryList();
            if (page == null) {
                page = Collections.emptyList();
            }
            // An empty page is taken as the end of the history; a null list from the controller
            // counts as empty.
            hasMore = !page.isEmpty();
            if (hasMore) {
                before = page.get(page.size() - 1).getBeforeTime();
            }
            if (adapter == null) {
                // First page: the adapter is created with this fragment as click listener and
                // replaces the null adapter set in onViewCreated.
                adapter = new AdapterHistory(getContext(), page, FragmentHistoryList.this);
                rvItems.setAdapter(adapter);
            } else {
                adapter.updateHistory(page);
            }
        }
    }
}
