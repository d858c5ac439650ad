/*
 * Shows one finished parking session in two steps. onViewCreated fills in the parking name, car
 * and start and stop times straight from the ResponseBriefHistory passed as an argument, and
 * onResume adds the cost from the history detail controller. The controller keeps the last loaded
 * detail, so a cached detail for the same session reference is shown at once; otherwise a request
 * goes out with the loading overlay on, and DetailListener fills in the cost when the answer
 * comes. The listener is registered only between onResume and onPause, so answers arriving while
 * paused are not seen.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerParkingHistoryDetail;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.response.ResponseHistoryDetail.HistoryDetail;
import com.jalvario.payparking.model.response.ResponseHistoryList.ResponseBriefHistory;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.Utils;
import com.yandex.money.api.time.Iso8601Format;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One past session: shown at once from the list entry, with the cost added when the detail
 * arrives.
 */
public final class FragmentHistoryDetail extends FragmentBase {

    private static final String ARGUMENT_HISTORY = "history";

    ResponseBriefHistory history;
    private final DetailListener listener = new DetailListener();

    public static Fragment getInstance(ResponseBriefHistory history) {
        // The entry travels as a Serializable argument, so it survives recreation of the fragment;
        // onCreate reads it back.
        return Screens.withArgument(new FragmentHistoryDetail(), ARGUMENT_HISTORY, history);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.history_detail");
        // Read before any view exists, so onViewCreated and onResume can rely on history being
        // set.
        history = (ResponseBriefHistory) getArguments().getSerializable(ARGUMENT_HISTORY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Screens.setToolbar(this, view);

        ((TextView) view.findViewById(R.id.parking)).setText(getString(R.string.history_city_parking, history.getParkingName()));
        ((TextView) view.findViewById(R.id.car)).setText(history.getVehicleName());
        ((TextView) view.findViewById(R.id.parkingTime)).setText(getString(R.string.history_single_day_format,
                formatTime(history.getStartTime()), formatTime(history.getStopTime())));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.payparking_history);
        ControllerParkingHistoryDetail controller = ControllerParkingHistoryDetail.getInstance();
        controller.addListener(listener);
        HistoryDetail detail = controller.getHistoryDetail();
        // The cached detail may belong to a different session opened earlier; only a matching
        // session reference lets it be reused without a request.
        if (detail != null && TextUtils.equals(detail.getSessionReference(), history.getSessionReference())) {
            showCost(detail);
        } else {
            Screens.setUpdating(this, true);
            controller.requestHistoryDetail(history.getSessionReference());
        }
    }

    @Override
    public void onPause() {
        ControllerParkingHistoryDetail.getInstance().removeListener(listener);
        super.onPause();
    }

    /**
     * Day and time in Moscow time; a time that cannot be read is shown as it came.
     */
    private String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
        format.setTimeZone(Utils.MOSCOW_TIME_ZONE);
        try {
            // Iso8601Format turns the server string into a date, which is then rendered in the
            // Utils zone as day, short month name and 24-hour time.
            return format.format(Iso8601Format.parse(time).getDate());
        } catch (ParseException e) {
            return time;
        }
    }

    private void showCost(HistoryDetail detail) {
        // The cost is wrapped into BigDecimal because the order controller's formatter takes one;
        // the formatted string goes into the cost template.
        String cost = ControllerOrder.getInstance().getAmountFormatter(BigDecimal.valueOf(detail.getParkingCost()));
        ((TextView) getView().findViewById(R.id.tvCost)).setText(getString(R.string.payparking_cost, cost));
    }

    class DetailListener implements OnResultBase {
        @Override
        public void onResult(ResultStateBase state) {
            // An answer can arrive after the view is gone, and touching the null view then would
            // fail.
            if (getView() == null) {
                return;
            }
            // The overlay is hidden for either outcome; on success the cost is read back from the
            // controller, which now holds the fresh detail.
            Screens.setUpdating(FragmentHistoryDetail.this, false);
            if (state.isUpdateOK()) {
                showCost(ControllerParkingHistoryDetail.getInstance().getHistoryDetail());
            } else {
                Utils.showErrorSnackbar(getView(), R.string.error_try_later);
            }
        }
    }
}
