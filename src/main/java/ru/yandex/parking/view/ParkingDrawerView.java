/*
 * Drawer panel that shows one parking's details: a title, then either a free-parking summary or a
 * name-and-address block, then a ListView of features with a route header and a report-problem
 * footer. setParkingInfo stores the entity, fills the views through initParkingInfoViews and
 * leaves the progress state. The header and footer click handlers read that stored entity, so
 * setParkingInfo must run before they are clicked. When scrolling stops, the listener is told
 * which of the two handle views is active. populatePaymentInfo switches the report button's bottom
 * margin between two values captured in the constructor.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import ru.yandex.parking.R;
import ru.yandex.parking.adapter.ParkingFeaturesAdapter;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.ParkingInfoEntity;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class ParkingDrawerView extends RelativeLayout {
    private LinearLayout mShortHandler;
    private LinearLayout mFullHandler;
    private ListView mFeatures;
    private ProgressView mProgress;

    private OnParkingDrawerEventListener mDrawerEventListener;

    private ParkingInfoEntity mParkingInfo;

    private View mReportProblem;
    private int mSmallBottomMargin, mLargeBottomMargin;
    private TextView mTitle;

    private ImageView mFree;
    private ImageView mMedium;
    private ImageView mFull;
    private TextView mCarPlaces;
    private TextView mCarPlacesNotice;
    private TextView mPaymentSign;
    private TextView mFirstHourFree;
    private TextView mPricePerFirstHour;
    private View mDelimiter;
    private View mLeftDrawerBox;
    private View mRightDrawerBox;
    private View mParkingMainFeaturesContainer;
    private View mPayedParkedContainer;
    private TextView mParkingName;
    private TextView mParkingAdress;

    @Inject
    public ParkingDrawerView(Context context) {
        this(context, null);
    }

    public ParkingDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.parking_drawer_view, this, true);

        mShortHandler = (LinearLayout) findViewById(R.id.parking_drawer_view_handle_container);
        mFullHandler = (LinearLayout) findViewById(R.id.parking_drawer_view_drawer_handle);

        mFeatures = (ListView) findViewById(R.id.parking_drawer_view_content_container);
        mProgress = (ProgressView) findViewById(R.id.parking_drawer_view_progress);
        mTitle = (TextView) findViewById(R.id.parking_drawer_view_title);

        mFree = (ImageView) findViewById(R.id.parking_free);
        mMedium = (ImageView) findViewById(R.id.parking_medium);
        mFull = (ImageView) findViewById(R.id.parking_full);
        mCarPlaces = (TextView) findViewById(R.id.car_places);
        mCarPlacesNotice = (TextView) findViewById(R.id.car_places_notice);
        mPaymentSign = (TextView) findViewById(R.id.payment_sign);
        mFirstHourFree = (TextView) findViewById(R.id.first_hour_free);
        mPricePerFirstHour = (TextView) findViewById(R.id.price_per_first_hour);
        mDelimiter = findViewById(R.id.delimiter);
        mLeftDrawerBox = findViewById(R.id.left_box);
        mRightDrawerBox = findViewById(R.id.right_box);
        mParkingMainFeaturesContainer = findViewById(R.id.parking_main_features_container);
        mPayedParkedContainer = findViewById(R.id.payed_parking_container);
        mParkingName = (TextView) findViewById(R.id.parking_name);
        mParkingAdress = (TextView) findViewById(R.id.parking_adress);

        // The header and footer are added once here, but the adapter is replaced on each
        // setParkingInfo, so the route and report buttons stay in place across parkings.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.parking_features_header, null);

        View mRouteButton = header.findViewById(R.id.route);
        mRouteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mParkingInfo is read at click time and only its location is null-checked, so the
                // stored info must already be set.
                if (null != mDrawerEventListener
                        && null != mParkingInfo.getLocation())
                    mDrawerEventListener
                            .onParkingRoute(mParkingInfo.getLocation());
            }
        });
        mFeatures.addHeaderView(header);

        View footer = inflater.inflate(R.layout.parking_features_footer, null);

        mReportProblem = footer.findViewById(R.id.report_problem_button);
        mReportProblem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDrawerEventListener)
                    mDrawerEventListener
                            .onReportProblem(getParkingInfo().getId());
            }
        });
        mFeatures.addFooterView(footer);

        mFeatures.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles, the full handle counts as active only if the first row
                // is at position 0 and its top has not moved above the list edge. Example: a
                // first-row top of -12 px selects the short handle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mFeatures.getFirstVisiblePosition() == 0 && mFeatures.getChildAt(0).getTop() >= 0) {
                        if (null != mDrawerEventListener)
                            mDrawerEventListener.onPanelHandlerChanged(mFullHandler);
                    } else {
                        if (null != mDrawerEventListener)
                            mDrawerEventListener.onPanelHandlerChanged(mShortHandler);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView lw, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
            }
        });

        // Consume all touches on the full handler
        mFullHandler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The footer's bottom margin from its layout is saved as the small value before any
        // parking changes it. populatePaymentInfo later switches between this value and the large
        // dimension.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mReportProblem.getLayoutParams();
        mSmallBottomMargin = lp.bottomMargin;

        mLargeBottomMargin = (int) getResources().getDimension(R.dimen.report_problem_button_margin);
    }

    /**
     * Progress mode removes the short handle from layout (gone) but keeps the feature list's space
     * (invisible); leaving progress shows both again.
     */
    public void setProgress(boolean inProgress) {
        if (inProgress) {
            Views.setVisible(mProgress);
            Views.setGone(mShortHandler);
            Views.setInvisible(mFeatures);
        } else {
            Views.setGone(mProgress);
            Views.setVisible(mShortHandler, mFeatures);
        }
    }

    public ParkingInfoEntity getParkingInfo() {
        return mParkingInfo;
    }

    /**
     * The field is stored before the views are filled, and the progress overlay is removed last.
     */
    public void setParkingInfo(ParkingInfoEntity mParkingInfo, String carName) {
        this.mParkingInfo = mParkingInfo;
        initParkingInfoViews(mParkingInfo, carName);
        setProgress(false);
    }

    public void setDrawerEventListener(OnParkingDrawerEventListener mDrawerEventListener) {
        this.mDrawerEventListener = mDrawerEventListener;
    }

    public LinearLayout getFullHandler() {
        return mFullHandler;
    }

    protected void initParkingInfoViews(ParkingInfoEntity parking, String carName) {
        final Context context = getContext();
        // Paid parking shows the name-and-address block with the car name as title; otherwise the
        // summary block is shown with the parking name as title. Containers are toggled only when
        // the target one is not already visible.
        boolean isPaymentContainerActive = parking.isPaid();
        String title;
        if (!isPaymentContainerActive) {
            if (!Views.isVisible(mParkingMainFeaturesContainer)) {
                Views.setVisible(mParkingMainFeaturesContainer);
                Views.setGone(mPayedParkedContainer);
            }
            populateCarPlacesContainer(parking);
            populatePaymentInfo(parking);
            title = parking.getName();
        } else {
            if (!Views.isVisible(mPayedParkedContainer)) {
                Views.setVisible(mPayedParkedContainer);
                Views.setGone(mParkingMainFeaturesContainer);
            }
            mParkingName.setText(parking.getName());
            // This skips past the first comma. For "City, Street 5", ordinalIndexOf returns 4, so
            // substring(5) gives " Street 5" with its leading space. With no comma the result is
            // -1, streetIndex becomes 0 and the whole address is shown.
            int streetIndex = 1 + StringUtils.ordinalIndexOf(parking.getAddress(), ",", 1);
            mParkingAdress.setText(parking.getAddress().substring(streetIndex));
            title = carName;
        }
        mTitle.setText(title);

        // A new adapter is built for each parking and replaces the previous list contents.
        List<ParkingInfoEntity.ParkingFeature> otherFeatures = parking.composeAllFeaturesList(context);
        final ParkingFeaturesAdapter mParkingFeaturesAdapter =
                new ParkingFeaturesAdapter(context, otherFeatures, parking);
        this.mFeatures.setAdapter(mParkingFeaturesAdapter);
    }

    protected void populateCarPlacesContainer(ParkingInfoEntity parking) {
        final ParkingEntity parkingEntity = parking.getParking();
        // Without a parking entity the status stays "unknown", which leads to the seat-count path.
        String status = "unknown";
        if (null != parkingEntity)
            status = parkingEntity.getStatus();
        String carPlacesValue = parking.getSeats();

        // Everything is hidden first, so icons or notices from a previously shown parking do not
        // remain.
        Views.setGone(mFree, mMedium, mFull, mCarPlacesNotice, mCarPlaces, mDelimiter,
                mRightDrawerBox);

        // Show place seats
        if ("unknown".equals(status)) {
            // For an "unknown" status with no seat count, the method returns with the whole right
            // box hidden. With a seat count it shows the count and then continues, and none of the
            // later branches matches "unknown".
            if (Strs.isNullOrEmpty(carPlacesValue))
                return;
            Views.setVisible(mCarPlacesNotice, mCarPlaces);
            mCarPlaces.setText(carPlacesValue);
            mCarPlacesNotice.setText(R.string.car_places);
        }

        // This runs for every known status and for "unknown" with seats. A status other than free,
        // medium or full shows the box and delimiter with no icon or notice.
        Views.setVisible(mRightDrawerBox, mDelimiter);
        // Or show place status
        if ("free".equals(status)) {
            Views.setVisible(mFree, mCarPlacesNotice);
            mCarPlacesNotice.setText(R.string.many_free_places);
        } else if ("medium".equals(status)) {
            Views.setVisible(mMedium, mCarPlacesNotice);
            mCarPlacesNotice.setText(R.string.few_free_places);
        } else if ("full".equals(status)) {
            Views.setVisible(mFull, mCarPlacesNotice);
            mCarPlacesNotice.setText(R.string.no_free_places);
        }
    }

    protected void populatePaymentInfo(ParkingInfoEntity parking) {
        // The left-side views are reset so that only the branch below decides what is visible.
        Views.setGone(mFirstHourFree, mPaymentSign, mLeftDrawerBox);
        
        if (parking.isFree()) {
            Views.setVisible(mPaymentSign);
            mPaymentSign.setText(R.string.free);
        } else {
            // The report button's margin depends only on whether payment is made by app. It is
            // applied before the price checks, so it still holds when they return early.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mReportProblem.getLayoutParams();
            if (parking.isPaymentByApp()) {
                lp.bottomMargin = mLargeBottomMargin;
            } else {
                lp.bottomMargin = mSmallBottomMargin;
            }
            mReportProblem.setLayoutParams(lp);

            String priceWithCurrency = parking.getPerFirstHour();
            if (Strs.isNullOrEmpty(priceWithCurrency)) {
                // No price given
                Views.setVisible(mPaymentSign);
                mPaymentSign.setText(R.string.paid);
                return;
            }
            // The price is the text before the first space after trimming; for example, "50 rub"
            // gives "50". A price with no space leaves index at -1, so nothing beyond the reset
            // views is shown.
            priceWithCurrency = priceWithCurrency.trim();
            int index = priceWithCurrency.indexOf(" ");
            if (index > 0) {
                String price = priceWithCurrency.substring(0, index);
                try {
                    double mPrice = Double.valueOf(price);
                    // A zero price with in-app payment shows the first-hour-free label. Any other
                    // price shows the number in the left box when payment is by app, and otherwise
                    // the generic paid label. Example: "0 rub" without app payment shows paid.
                    if (mPrice == 0.0 && parking.isPaymentByApp()) {
                        Views.setVisible(mFirstHourFree);
                    } else {
                        if (!parking.isFree()) {
                            if (parking.isPaymentByApp()) {
                                Views.setVisible(mLeftDrawerBox);
                                mPricePerFirstHour.setText(price);
                            } else {
                                Views.setVisible(mPaymentSign);
                                mPaymentSign.setText(R.string.paid);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A non-numeric leading word, such as "from" in "from 50", makes
                    // Double.valueOf throw, and the generic paid label is shown.
                    Views.setVisible(mPaymentSign);
                    mPaymentSign.setText(R.string.paid);
                }
            }
        }
    }

    /**
     * Callbacks for routing to the parking location, reporting a problem by parking id, and the
     * handle that is active after scrolling stops.
     */
    public interface OnParkingDrawerEventListener {
        void onParkingRoute(GeoPoint location);

        void onReportProblem(String parkingId);

        void onPanelHandlerChanged(View activeHandler);
    }
}
