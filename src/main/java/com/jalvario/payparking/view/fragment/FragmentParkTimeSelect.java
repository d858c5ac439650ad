/*
 * Lets the user pick a parking duration on two snapping wheels, one of hour positions and one of
 * minute positions, and shows the price that ControllerOrderCost computes for it. The fragment
 * argument switches between a new-parking layout and a prolongation layout. Snap callbacks, and
 * the delayed scrolls started in onResume, pass wheel positions into updatePrice. updatePrice
 * writes the matching titles into the shared ControllerOrder and asks for a new cost. The listener
 * registered in onResume then shows the price or an error and enables or disables the proceed
 * buttons. Proceed clicks are ignored while a wheel is being touched or a price request is
 * running.
 */
package com.jalvario.payparking.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerOrderCost;
import com.jalvario.payparking.controller.ControllerSessionCache;
import com.jalvario.payparking.controller.ControllerTimeSelect;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.view.BackPressControll;
import com.jalvario.payparking.view.BackPressListener;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.adapter.AdapterHours;
import com.jalvario.payparking.view.adapter.AdapterMinutes;

public final class FragmentParkTimeSelect extends FragmentBase implements View.OnClickListener, BackPressListener {

    /**
     * Bundle key for the screen type, TYPE_PROLONGATION or TYPE_NEW; onCreate and
     * customizeFragmentByType read it back from the arguments.
     */
    private static final String FRAGMENT_TYPE = "fragment_type";
    public static final int TYPE_PROLONGATION = 0;
    public static final int TYPE_NEW = 1;
    /**
     * Alpha given to tvProceed while proceeding is not possible; it goes back to 1 once a payable
     * price arrives.
     */
    public static final float ALPHA_BUTTON_DISABLED = 0.2f;

    // Marker for "position not given / not yet selected"
    private static final int NO_SET = -2;
    View content;
    TextView tvPrice,
            tvProceed,
            tvCar;

    View flProceed;

    View pbCost;

    RecyclerView rvHours, rvMinutes;

    /**
     * Last snapped adapter positions of the hour and minute wheels, not hour or minute values;
     * updatePrice only requests a price once neither is NO_SET.
     */
    int hours = NO_SET;
    int minutes = NO_SET;

    /**
     * Each flag is false while the last touch event on its wheel was anything but ACTION_UP, so a
     * proceed click during a drag is ignored.
     */
    boolean scrollMinutes = true, scrollHours = true;

    /**
     * The type is only passed through the arguments, so an instance created without this factory
     * has no arguments and onCreate fails on getArguments().
     */
    public static Fragment getFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, type);
        Fragment fragment = new FragmentParkTimeSelect();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every type other than TYPE_NEW, including TYPE_PROLONGATION, reports the need_to_leave
        // event.
        if(getArguments().getInt(FRAGMENT_TYPE) == TYPE_NEW) PayparkingLib.getInstance().reportMetricaEvent("parking.screen.park_time_select");
        else PayparkingLib.getInstance().reportMetricaEvent("parking.screen.need_to_leave");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_park_time_select, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPrice = view.findViewById(R.id.tvPrice);
        pbCost = view.findViewById(R.id.pbCost);
        tvProceed = view.findViewById(R.id.tvProceed);
        flProceed = view.findViewById(R.id.flProceed);
        tvCar = view.findViewById(R.id.tvCar);
        content = view.findViewById(R.id.clContent);

        setToolbar(view);
        customizeFragmentByType(view);

        rvHours = view.findViewById(R.id.rvHours);
        rvHours.setLayoutManager(new LinearLayoutManager(getContext()));
        AdapterHours adapter = new AdapterHours();
        rvHours.setAdapter(adapter);

        rvMinutes = view.findViewById(R.id.rvMinutes);
        rvMinutes.setLayoutManager(new LinearLayoutManager(getContext()));
        AdapterMinutes adapterMinutes = new AdapterMinutes();
        rvMinutes.setAdapter(adapterMinutes);

        // configureHoursList wires the snap helper and touch listener of rvMinutes, and
        // configureMinutesList those of rvHours, so both lists must already be found and have
        // adapters.
        configureHoursList();
        configureMinutesList();

        view.findViewById(R.id.tvCar).setOnClickListener(this);
        view.findViewById(R.id.flProceed).setOnClickListener(this);
        view.findViewById(R.id.flProlongationCancel).setOnClickListener(this);
        view.findViewById(R.id.flProlongationProceed).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back-press listener and the price listener are registered only while resumed;
        // onPause removes both.
        if (getContext() instanceof BackPressControll)
            ((BackPressControll) getContext()).setBackPressListener(this);

        ControllerOrderCost.getInstance().addOnOrderCostUpdateListener(listenerPriceUpdate);

        if (ControllerOrder.getInstance().getPark() != null)
            getActivity().setTitle(getContext().getString(R.string.fragment_park_time_select_title));

        String carTitle = ControllerOrder.getInstance().getCarTitle();
        tvCar.setText(TextUtils.isEmpty(carTitle) ? "" : carTitle);

        // After 500 ms each wheel scrolls to the position for the order's stored value and reports
        // it with NO_SET for the other wheel, so whichever runnable runs second completes the pair
        // and triggers the first price request. When both positions equal the stored ones, as on a
        // return from car selection, updatePrice only shows lastCost again.
        rvMinutes.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = ControllerTimeSelect.getInstance()
                        .getMinutesPosition(ControllerOrder.getInstance().getMinutes());
                rvMinutes.smoothScrollToPosition(position);
                updatePrice(NO_SET, position);
            }
        }, 500);
        rvHours.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = ControllerTimeSelect.getInstance()
                        .getHoursPosition(ControllerOrder.getInstance().getHours());
                rvHours.smoothScrollToPosition(position);
                updatePrice(position, NO_SET);
            }
        }, 500);

        // A request still loading at pause time delivered its result while no listener was
        // registered, so it is cancelled and started again.
        if (pbCost.getVisibility() == View.VISIBLE) {
            ControllerOrderCost.getInstance().cancelRequest();
            ControllerOrderCost.getInstance().updateOrderPrice();
        }
    }

    @Override
    public void onPause() {
        if (getContext() instanceof BackPressControll)
            ((BackPressControll) getContext()).setBackPressListener(null);
        ControllerOrderCost.getInstance().removeOnOrderCostUpdateListener(listenerPriceUpdate);
        super.onPause();
    }

    /**
     * Snapping for rvMinutes: the target position may be moved off 0, and each snapped view's
     * adapter position goes into updatePrice as the minutes position.
     */
    private void configureHoursList() {
        SnapHelper helper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The check reads the stored hours position, so position 0 is only skipped while
                // the hour wheel sits on its first entry.
                int result = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // a zero duration (0 h 0 min) is not allowed
                if (result == 0 && hours == 0) result = 1;

                return result;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // SnapHelper looks up the snap view when scrolling settles, so this lookup doubles
                // as the selection callback; updatePrice ignores a position that has not changed.
                View foundSnapView = super.findSnapView(layoutManager);
                if (foundSnapView != null) {
                    int position = rvMinutes.getChildAdapterPosition(foundSnapView);
                    if (position != RecyclerView.NO_POSITION) {
                        updatePrice(NO_SET, position);
                    }
                }
                return foundSnapView;
            }
        };
        helper.attachToRecyclerView(rvMinutes);
        rvMinutes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still receive the event and scroll.
                scrollMinutes = (event.getAction() == MotionEvent.ACTION_UP);
                return false;
            }
        });
    }

    /**
     * Snapping for rvHours: the target position is left as it is, but a fling landing on position
     * 0 while minutes is 0 scrolls the minute wheel to position 1.
     */
    private void configureMinutesList() {
        SnapHelper helper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int result = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // a zero duration (0 h 0 min) is not allowed
                if (result == 0 && minutes == 0)
                    rvMinutes.smoothScrollToPosition(1);

                return result;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View foundSnapView = super.findSnapView(layoutManager);
                if (foundSnapView != null) {
                    // The snapped hour wheel position becomes the hours position.
                    int position = rvHours.getChildAdapterPosition(foundSnapView);
                    if (position != RecyclerView.NO_POSITION) {
                        updatePrice(position, NO_SET);
                    }
                }
                return foundSnapView;
            }
        };
        helper.attachToRecyclerView(rvHours);

        rvHours.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollHours = (event.getAction() == MotionEvent.ACTION_UP);
                return false;
            }
        });
    }

    /**
     * Prolongation hides the car selector and the single proceed button and shows the panel with
     * cancel and proceed; the message text is chosen by comparing against TYPE_NEW.
     */
    private void customizeFragmentByType(View v) {
        int type = getArguments().getInt(FRAGMENT_TYPE);
        v.findViewById(R.id.tvCar).setVisibility((type == TYPE_PROLONGATION ? View.GONE : View.VISIBLE));
        ((TextView) v.findViewById(R.id.tvMessage)).setText(type == TYPE_NEW ? getContext().getString(R.string.fragment_park_time_message)
                : getContext().getString(R.string.fragment_park_time_message_prolongation));

        v.findViewById(R.id.flProceed).setVisibility((type == TYPE_PROLONGATION ? View.GONE : View.VISIBLE));
        v.findViewById(R.id.panelProlongation).setVisibility((type == TYPE_PROLONGATION ? View.VISIBLE : View.GONE));
    }

    /**
     * Requires the host activity to be an ActivityBase.
     */
    private void setToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((ActivityBase) getActivity()).setSupportActionBar(toolbar);
        ((ActivityBase) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean processBackPress() {return false;}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCar) {
            // The car cannot be changed while a price is loading.
            if (pbCost.getVisibility() == View.VISIBLE) return;
            NavigationHelper.getInstance().navigateAllCarSelect(false);
        }

        // Checks run in order: no wheel under a finger, for prolongation a session that has not
        // timed out, no price request running, and an order with a non-zero duration and a cost
        // string; only then does it open payment type selection.
        if (v.getId() == R.id.flProceed || v.getId() == R.id.flProlongationProceed) {
            if (!scrollHours || !scrollMinutes) return;
            if (v.getId() == R.id.flProlongationProceed) {
                if (ControllerSessionCache.getInstance().isTimeEndNegative()) {
                    showError(R.string.message_error_parking_session_timeout);
                    return;
                }
            }
            if (pbCost.getVisibility() == View.VISIBLE) return;
            if (ControllerOrder.getInstance().getTimeInMinutes() == 0 ||
                    TextUtils.isEmpty(ControllerOrder.getInstance().getCost())) {
                showError();
                return;
            }
            NavigationHelper.getInstance().navigatePayTypeSelect();
        }
        // A session that has already timed out closes the screen instead of opening session
        // cancellation.
        if (v.getId() == R.id.flProlongationCancel) {
            if (ControllerSessionCache.getInstance().isTimeEndNegative()) {
                NavigationHelper.getInstance().finish();
            }
            else NavigationHelper.getInstance().navigateSessionCancel();
        }
    }

    /**
     * Without a connection the no-internet dialog's retry requests the price again, and its result
     * arrives through listenerPriceUpdate; otherwise a time error snackbar is shown.
     */
    void showError() {
        if (!Utils.isInternetConnected(getContext())) {
            Utils.showNoInternetError(getContext(), new Utils.Action() {
                @Override
                public void doOnRetry() {
                    ControllerOrderCost.getInstance().updateOrderPrice();
                }
            });
        } else showError(R.string.error_time_park);
    }

    private void showError(@StringRes int title) {
        // The snackbar is anchored on clContent and colored with the error color.
        TSnackbar snackbar = TSnackbar.make(content, title, TSnackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payLibrarySnackbar_error));
        snackbar.show();
    }

    /**
     * Merges wheel positions into hours and minutes, with NO_SET keeping the current value.
     * Example: with hours at 2 and minutes still NO_SET, nothing is requested and only lastCost is
     * shown; a later call with minutesPosition 3 completes the pair and starts a request.
     */
    void updatePrice(int hoursPosition, int minutesPosition) {
        boolean hasChanges = false;
        if (hoursPosition != NO_SET && hours != hoursPosition) {
            hours = hoursPosition;
            hasChanges = true;
        }
        if (minutesPosition != NO_SET && minutes != minutesPosition) {
            minutes = minutesPosition;
            hasChanges = true;
        }
        // A 0 and 0 pair never reaches the order; the minute wheel moves to position 1 and its
        // snap brings a new call.
        if (hours == 0 && minutes == 0) {
            rvMinutes.smoothScrollToPosition(1);
        } else if (hasChanges
                && hours != NO_SET
                && minutes != NO_SET) {
            // The order receives the titles ControllerTimeSelect gives for the positions, not the
            // positions themselves.
            ControllerOrder.getInstance().setHours(ControllerTimeSelect.getInstance().getHoursTitle(hours));
            ControllerOrder.getInstance().setMinutes(ControllerTimeSelect.getInstance().getMinutesTitle(minutes));
            tvPrice.setText("");
            pbCost.setVisibility(View.INVISIBLE);
            tvPrice.setVisibility(View.INVISIBLE);
            tvProceed.setAlpha(ALPHA_BUTTON_DISABLED);
            flProceed.setEnabled(false);

            // Any running request is cancelled before a new one starts; when the order's duration
            // is zero no request is made and proceed stays disabled.
            ControllerOrderCost.getInstance().cancelRequest();
            if (ControllerOrder.getInstance().getTimeInMinutes() != 0) {
                pbCost.setVisibility(View.VISIBLE);
                ControllerOrderCost.getInstance().updateOrderPrice();
            }
        } else if (!TextUtils.isEmpty(lastCost)) tvPrice.setText(lastCost);
    }

    /**
     * Cost string taken from the order on every result, even a failed one, and shown again by
     * updatePrice when the positions have not changed.
     */
    String lastCost;
    private PriceUpdateListener listenerPriceUpdate = new PriceUpdateListener();
    /**
     * On any result the progress bar is hidden. A null or failed result, or an empty cost, shows
     * an error and leaves proceed disabled. Otherwise the price is shown, and the amount decides
     * whether the buttons read as payable or free.
     */
    class PriceUpdateListener implements OnResultBase{
        @Override
        public void onResult(ResultStateBase result) {
            pbCost.setVisibility(View.INVISIBLE);
            String cost = ControllerOrder.getInstance().getCost();
            lastCost = cost;
            if (result == null || !result.isUpdateOK() || TextUtils.isEmpty(ControllerOrder.getInstance().getCost())) {
                showError();
                return;
            }
            tvProceed.setAlpha(1f);
            flProceed.setEnabled(true);
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(cost);
            Float amount = ControllerOrder.getInstance().getAmount();
            // A null amount, or one within 0.01 of zero, counts as free: 0.005 and 0.01 disable
            // both proceed buttons and show the free label, while 0.02 enables them.
            if(amount == null || !(Math.abs(amount) > 0.01))
            {
                flProceed.setEnabled(false);
                getView().findViewById(R.id.flProlongationProceed).setEnabled(false);
                tvProceed.setText(R.string.free);
                tvProceed.setAlpha(ALPHA_BUTTON_DISABLED);
            }
            else
            {
                flProceed.setEnabled(true);
                getView().findViewById(R.id.flProlongationProceed).setEnabled(true);
                tvProceed.setText(R.string.fragment_park_time_button_ok_text);
                tvProceed.setAlpha(1f);
            }
        }
    }
}
