/*
 * Runs the app's main map screen: it loads parking lots tile by tile for the visible area, opens a
 * sliding card for a tapped, searched or automatically found lot, and hands paying, extending and
 * leaving to ParkingManager. Map events lead to requestTiles, each tile response starts an offline
 * GetParkingsRequest, and its result adds entities to ParkingsOverlay. Location fixes feed an
 * automatic nearest-parking search whose listener picks and frames a lot. The parking state lives
 * in Storage's PaymentStateEntity: onSessionStatus rewrites it from ParkingManager sessions, and
 * hasStartedParking, updateParkedButtons and setParkingInfo read it to decide which buttons show.
 * Static start helpers relaunch the activity with intent extras that onCreate, onNewIntent and
 * onStart consume, and delayed work runs on the injected Handler, whose callbacks onPause removes.
 */
package ru.yandex.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnPaymentResultListener;
import com.jalvario.payparking.model.Coords;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.ParkSession;
import com.jalvario.payparking.model.ParkStatusEnum;
import com.jalvario.payparking.navigator.MetricaWrapper;
import com.jalvario.payparking.navigator.ParkingManager;
import com.jalvario.payparking.navigator.ParkingSessionChangeListener;
import com.yandex.auth.AmConfig;
import com.yandex.auth.YandexAccountManager;
import com.yandex.auth.exceptions.AmException;
import com.yandex.auth.exceptions.EmptyXTokenException;
import com.yandex.auth.exceptions.IllegalStatusException;
import com.yandex.metrica.YandexMetrica;
import com.yandex.promolib.YPLBannerLayoutParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.util.CollectionUtils;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.AdfoxEntities;
import ru.yandex.parking.entity.AdfoxEntity;
import ru.yandex.parking.entity.AdfoxRequestType;
import ru.yandex.parking.entity.MapStateEntity;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.ParkingInfoEntity;
import ru.yandex.parking.entity.Parkings;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.SearchItem;
import ru.yandex.parking.entity.TileEntity;
import ru.yandex.parking.entity.TrafficEntity;
import ru.yandex.parking.fragment.KeyboardDetectorFragment;
import ru.yandex.parking.fragment.SearchListFragment;
import ru.yandex.parking.fragment.StartFragment;
import ru.yandex.parking.fragment.UserSettingsFragment;
import ru.yandex.parking.fragment.dialog.AdfoxDialogFragment;
import ru.yandex.parking.listener.NopRequestListener;
import ru.yandex.parking.map.ParkingOverlayItem;
import ru.yandex.parking.map.ParkingsOverlay;
import ru.yandex.parking.map.ToposOverlay;
import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.get.GetAdfoxDataRequest;
import ru.yandex.parking.net.request.get.GetNearestParkingRequest;
import ru.yandex.parking.net.request.get.GetParkingInfoRequest;
import ru.yandex.parking.net.request.get.GetParkingsRequest;
import ru.yandex.parking.net.request.get.GetSuggestRequest;
import ru.yandex.parking.net.request.get.GetTileRequest;
import ru.yandex.parking.net.request.get.GetToposRequest;
import ru.yandex.parking.net.request.get.GetTrafficRequest;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.proto.SuggestProtos;
import ru.yandex.parking.receiver.LocalAlarmReceiver;
import ru.yandex.parking.service.SyncParkingService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.storage.TilesCache;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Intents;
import ru.yandex.parking.util.LatLng;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Maps;
import ru.yandex.parking.util.Notifications;
import ru.yandex.parking.util.Overlays;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Tiles;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.AlarmButton;
import ru.yandex.parking.view.JamsButton;
import ru.yandex.parking.view.LocationButton;
import ru.yandex.parking.view.ParkingDrawerView;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.SearchBarView;
import ru.yandex.parking.view.SlidingUpPanelLayout;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.location.MyLocationItem;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;
import ru.yandex.yandexmapkit.overlay.location.OnMyLocationListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * The activity registers itself as the listener for the map, search bar, search list, overlays,
 * drawer, buttons, tile cache and ParkingManager, so nearly every callback lands directly in a
 * method of this class and shares its fields.
 */
public class RootActivity extends BaseActivity implements OnMapListener,
        SearchBarView.OnButtonClickListener, SearchBarView.OnSearchActionListener,
        SearchListFragment.OnSearchItemClickListener, RequestListener<Parkings>,
        ParkingsOverlay.OnOverlaySelectedListener, View.OnClickListener,
        OnMyLocationListener, TilesCache.OnTileRemovalListener,
        ParkingDrawerView.OnParkingDrawerEventListener, AlarmButton.AlarmButtonClickListener,
        JamsButton.OnJamsButtonClickListener, YPLBannerLayoutParams.PresentationListener, OnPaymentResultListener, ParkingManager.AuthorizationUrlProvider, MetricaWrapper, ParkingSessionChangeListener {

    /**
     * The action and coordinate extras of the route intent built in onParkingRoute; when no
     * installed activity resolves the action, a link from string resources opens in a browser
     * instead.
     */
    public static final String ROUTE_ACTION = "ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP";
    public static final String LAT_TO_EXTRA = "lat_to";
    public static final String LON_TO_EXTRA = "lon_to";
    /**
     * Request codes handed to SimpleDialogFragment builders and matched in
     * onPositiveButtonClicked; the first is used by showLeaveParkingAndPayAnotherAlert.
     */
    public static final int DIALOG_CODE_CANCEL_AND_PAY_ANOTHER_PARKING = 0x5555;
    public static final int DIALOG_CODE_CALNCEL_PARKING = 0x5556;
    /**
     * Public extra keys written by the static start helpers and read back in onNewIntent and
     * onStart; onStart removes the settings and business extras after use so they act only once.
     */
    public static final String NEED_CENTRE_LOCATION_MY_CAR_EXTRA = "NEED_CENTRE_LOCATION_MY_CAR_EXTRA";
    public static final String SETTINGS_ACTION_EXTRA = "SETTINGS_ACTION_EXTRA";
    public static final String START_PAY_AFTER_SEARCH_EXTRA = "START_PAY_AFTER_SEARCH_EXTRA";
    /**
     * Private extras. Any of the three makes onCreate or onNewIntent open the ParkingManager UI at
     * once through onAlarmButtonClick; only TO_PARKING_SDK also registers this activity for
     * session changes at that point.
     */
    private static final String TO_PARKING_SDK_EXTRA = "TO_PARKING_SDK";
    private static final String SDK_EXTEND = "SDK_EXTEND";
    private static final String SDK_LEAVE = "SDK_LEAVE";
    public static final String BUSINESS_OID_EXTRA = "BUSINESS_OID_EXTRA";
    public static final String SEARCH_NEAREST_PARKING_EXTRA = "SEARCH_NEAREST_PARKING_EXTRA";
    /**
     * Zoom bounds checked by adjustZoomControls, which disables zoom out at MIN_ZOOM or below and
     * zoom in at MAX_ZOOM or above. DEFAULT_LOCATION_ZOOM equals MAX_ZOOM, so centring on the user
     * or the car lands at the top level.
     */
    public static final float MIN_ZOOM = 1;
    public static final float DEFAULT_ZOOM = 12;
    public static final float DEFAULT_LOCATION_ZOOM = 17;
    public static final float MAX_ZOOM = 17;
    public static final float DEFAULT_TOPOS_ZOOM = 14f;
    public static final double DEFAULT_LOCATION_ERROR = 0.02;
    /**
     * NearestParkingListener treats a nearest result whose getDistance exceeds this value as no
     * parking found and shows the not-found message.
     */
    public static final double DEFAULT_SEARCH_RADIUS = 1.5;
    /**
     * searchForNearestParkingIfRequired returns without searching when the location item reports a
     * speed above this; for example a speed of 8 skips the search while 6 allows it.
     */
    public static final int DEFAULT_SPEED = 6;
    /**
     * Milliseconds that requestTiles waits before loading tiles; searchForNearestParking also uses
     * it, and twice its value, as step delays.
     */
    public static final long REQUEST_TILES_DELAY = 1000;
    /**
     * Milliseconds between traffic refreshes: 300000 ms is five minutes, scheduled by
     * TrafficListener after each successful response.
     */
    public static final long REQUEST_JAMS_DELAY = 300000;
    /**
     * Period of the UpdateWarning loop and the delay before onCreate clicks the my-car button.
     */
    public static final long UPDATE_WARNING_DELAY = 1000;
    /**
     * Cache lifetimes in milliseconds passed to the spice manager: parking info stays cached for
     * two minutes per business id, tiles for four minutes per tile key.
     */
    public static final int PARKING_INFO_CACHE_MAX_TIME = 120000;
    public static final int TILE_CACHE_MAX_TIME = 240000;
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String LAST_INFO_KEY = "LAST_INFO_KEY";
    public static final String LAST_PARKING_KEY = "LAST_PARKING_KEY";
    public static final String INITIAL_LOCATIOM_KEY = "initial_location_key";
    private static final String TAG = RootActivity.class.getSimpleName();
    /**
     * Passed to ParkingManager.setPatternId in onCreate.
     */
    private static final String PATTERN_ID = "96137";
    /**
     * Vehicle label taken from the active session's vehicle in onSessionStatus and passed to the
     * drawer with every non-null card in setParkingInfo.
     */
    String carname;

    /**
     * Map centre to show on start; onCreate replaces it with the saved MapStateEntity,
     * onMapActionEvent keeps it equal to the current centre, and onPause saves it.
     */
    private GeoPoint mDefaultPoint = new GeoPoint(55.756151, 37.61727);
    /**
     * True until a location fix has been handled. While true, onMyLocationChange marks the
     * location button as found, may centre the map and starts the automatic search; it is saved
     * across recreation.
     */
    private boolean mInitialLocation = true;
    /**
     * Set by showPanel and cleared by onPanelHidden. setParkingInfo uses the Pay/Leave logic of
     * its first branch only when the card was opened this way.
     */
    private boolean mParkingDrawerOpened;
    /**
     * Gate for the automatic search. The toolbar, search focus and showInfoCard clear it, so a
     * nearest-parking response that arrives afterwards is discarded instead of selecting a lot.
     */
    private boolean mStartAutoParking = true;
    @InjectView(R.id.map)
    private MapView mMap;
    @InjectView(R.id.map_overlay_layout)
    private View mMapOverlayLayout;
    @InjectView(R.id.search_container)
    private View mSearchContainer;
    @InjectView(R.id.search_progress_view)
    private ProgressView mSearchProgressView;
    @InjectView(R.id.location)
    private LocationButton mLocation;
    @InjectView(R.id.zoom_controls)
    private LinearLayout mZoomControls;
    @InjectView(R.id.zoom_in)
    private ImageButton mZoomIn;
    @InjectView(R.id.zoom_out)
    private ImageButton mZoomOut;
    @InjectView(R.id.location_my_car)
    private ImageButton mLocationMyCar;
    @InjectView(R.id.search_bar)
    private SearchBarView mSearchBar;
    @Inject
    private SearchListFragment mSearchListFragment;
    @InjectView(R.id.search_message)
    private TextView mSearchMessage;
    @InjectView(R.id.parking_drawer)
    private ParkingDrawerView mParkingDrawer;
    @InjectView(R.id.root_sliding_panel)
    private SlidingUpPanelLayout mSlidingUpPanel;
    @InjectView(R.id.pay_button)
    private Button mPay;
    @InjectView(R.id.leave_parking_button)
    private Button mLeaveParking;
    @InjectView(R.id.jams)
    private JamsButton mJams;
    @InjectView(R.id.timer)
    private AlarmButton mTimer;
    @InjectResource(R.string.no_available_parkings)
    private String mNoAvailableParkings;
    @InjectResource(R.string.search_in_progress)
    private String mSearchInProgress;
    @InjectResource(R.drawable.pin_selector)
    private Drawable mPinSelector;
    @InjectResource(R.anim.fade_in)
    private Animation mFadeIn;
    @InjectResource(R.anim.fade_out)
    private Animation mFadeOut;
    /**
     * Last city id read from the map; requestTrafficIfNeed compares against it to detect that the
     * map moved into another city.
     */
    private int mCurrentCityId;
    /**
     * Latest location fix, null until the first onMyLocationChange; the location button and
     * session handling depend on it.
     */
    private GeoPoint mMyLocationPoint;
    /**
     * Location of the running parking, set by updateParkedButtons; the my-car button centres on
     * it.
     */
    private GeoPoint mMyLocationCarPoint;
    /**
     * Replaced for every automatic search, so onOverlayUnselected cancels the request that is
     * actually in flight.
     */
    @Inject
    private GetNearestParkingRequest mNearestParkingRequest;
    @Inject
    private GetParkingInfoRequest mInfoRequest;
    /**
     * Overwritten for each banner type in loadAdFoxBanner; every request keeps its own
     * AdfoxDataListener.
     */
    private GetAdfoxDataRequest mAdfoxDataRequest;
    /**
     * Suggest and geocode requests are replaced for each query, and both are cancelled before a
     * new one starts, so a slower earlier response cannot overwrite the list.
     */
    @Inject
    private GetSuggestRequest mSuggestRequest;
    @Inject
    private GetToposRequest mToposRequest;
    @Inject
    private GetTrafficRequest mTrafficRequest;
    @Inject
    private LocalAlarmReceiver mAlarmReceiver;
    @Inject
    private Handler mHandler;
    @Inject
    private Alarms mAlarms;
    @Inject
    @Named("app_version")
    private String mAppVersion;

    private MyLocationOverlay mLocationOverlay;
    private ParkingsOverlay mParkingsOverlay;
    private ToposOverlay mToposOverlay;
    /**
     * Batch of tile requests for the last viewport, cancelled as a whole when requestTiles builds
     * the next one.
     */
    private List<GetTileRequest> mTileRequests;
    /**
     * Pending periodic traffic refresh; it is removed from the handler before a forced refresh so
     * that two refresh chains do not run at once.
     */
    private RequestTraffic mRequestTraffic;

    /**
     * Last data shown in the card. onResume, UpdateWarning and onSessionStatus re-apply it with an
     * updated paid flag, and it survives recreation through the saved state.
     */
    private ParkingInfoEntity mLastInfoEntity;
    /**
     * Lot currently selected on the map. It is null when nothing is selected; InfoListener and
     * isSelectedParkingPaid compare against it.
     */
    private ParkingEntity mLastSelectedParking;
    /**
     * Entity currently drawn with the parked icon; clearParkingOverlayDrawable gives it the normal
     * icon again and resets this to null.
     */
    private ParkingEntity mParkedCardEntity;

    /**
     * Pixel sizes computed in onCreate and used by the panel slide listener and
     * updateLocationButtonsPosition to move the location buttons along with the card.
     */
    int mInitialLocationMargin;
    int mPanelHeight;
    int mLocationMargin;
    /**
     * Slide offset, as a negative fraction of the range, over which the location buttons travel
     * while the card rises to its collapsed height; computed in onCreate.
     */
    double mInitialOffset;
    float mDeltaY;
    /**
     * Offset seen in the previous onPanelSlide call, used to detect the moment the panel crosses
     * half height in either direction.
     */
    private float mPreviousOffset;
    /**
     * Rounded zoom recorded on MSG_ZOOM events and used to size lot icons; it stays 0 until the
     * first such event.
     */
    private float mZoom;

    /**
     * True while an automatic nearest-parking search runs and its progress message occupies the
     * panel.
     */
    private boolean mAutoParkingMode;
    /**
     * Accuracy radius of the fix that started the automatic search; findAllWithinCircle keeps
     * results whose distance does not exceed it.
     */
    private int mRadius;
    /**
     * Copy of the fix position used as the origin for distances and for framing the found lot
     * together with the user.
     */
    private GeoPoint mSearchLocation;
    /**
     * Set from the intent in onNewIntent and consumed once by onStart, which then centres on the
     * car.
     */
    private boolean isNeedCenterLocationMyCar = false;
    public ParkingManager parkingManager = new ParkingManager();

    /**
     * Set by startAndSelectParking so the next InfoListener success selects the lot and centres on
     * it instead of only refreshing the card; cleared on that first success.
     */
    private boolean startPayAfterLoadParkingInfo = false;
    /**
     * When set together with the flag above, the delayed selection also clicks Pay.
     */
    private boolean startPayAfterSearch = false;
    /**
     * Set in onNewIntent and consumed by onStart, which clears fragments and runs the automatic
     * search.
     */
    private boolean needSearchNearestParking = false;

    /**
     * Each static start helper replaces the calling activity: it starts RootActivity and finishes
     * the caller.
     */
    public static void start(final Activity atv, final boolean top) {
        start(atv, top, false);
    }

    public static void start(final Activity atv, final boolean top, final boolean centerLocationMyCar) {
        start(atv, top, centerLocationMyCar, (UserSettingsFragment.SettingsAction) null);
    }

    /**
     * With the flag false this is the plain start; with it true the new or reused instance opens
     * the ParkingManager UI right away and listens for session changes.
     */
    public static void start(final Activity atv, final boolean top, final boolean centerLocationMyCar, boolean toParkingSDK) {
        if (false == toParkingSDK) {
            start(atv, top, centerLocationMyCar, (UserSettingsFragment.SettingsAction) null);
        } else {
            final Intent intent = getStartIntent(atv, top);
            intent.putExtra(NEED_CENTRE_LOCATION_MY_CAR_EXTRA, centerLocationMyCar);
            intent.putExtra(TO_PARKING_SDK_EXTRA, true);
            atv.startActivity(intent);
            atv.finish();
        }
    }

    /**
     * Both helpers reuse the existing instance through the top flags; onNewIntent, or onCreate for
     * a new instance, sees the extra and opens the ParkingManager UI.
     */
    public static void extendParking(Activity activity) {
        final Intent intent = getStartIntent(activity, true);
        intent.putExtra(SDK_EXTEND, true);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void leaveParking(Activity activity) {
        final Intent intent = getStartIntent(activity, true);
        intent.putExtra(SDK_LEAVE, true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A non-null settings action is stored in the intent; onStart opens the settings fragment with
     * it and removes the extra so a later onStart does not open it again.
     */
    public static void start(final Activity atv, final boolean top, final boolean centerLocationMyCar, final UserSettingsFragment.SettingsAction settingsAction) {
        final Intent intent = getStartIntent(atv, top);
        intent.putExtra(NEED_CENTRE_LOCATION_MY_CAR_EXTRA, centerLocationMyCar);
        if (settingsAction != null) {
            intent.putExtra(SETTINGS_ACTION_EXTRA, settingsAction);
        }
        atv.startActivity(intent);
        atv.finish();
    }

    /**
     * Inside RootActivity the fragment opens directly; from any other activity the screen is
     * relaunched without the top flags and onStart opens it.
     */
    public static void startUserSettingsSettings(final Activity atv, UserSettingsFragment.SettingsAction settingsAction) {
        if (atv instanceof RootActivity) {
            ((RootActivity) atv).showUserSettingsFragment(settingsAction);
        } else {
            start(atv, false, false, settingsAction);
        }
    }

    /**
     * Inside RootActivity the lot is selected at once; otherwise the id and pay flag travel as
     * extras and onStart calls the instance method with them.
     */
    public static void startAndSelectParking(final Activity atv, String businessOid, boolean startPay) {
        if (atv instanceof RootActivity) {
            ((RootActivity) atv).startAndSelectParking(businessOid, startPay);
        } else {
            final Intent intent = getStartIntent(atv, false);
            intent.putExtra(BUSINESS_OID_EXTRA, businessOid);
            intent.putExtra(START_PAY_AFTER_SEARCH_EXTRA, startPay);
            atv.startActivity(intent);
            atv.finish();
        }
    }

    /**
     * Inside RootActivity it clears the fragment back stack and searches at once; otherwise the
     * extra is read in onNewIntent and the search runs from onStart.
     */
    public static void startAndSearchNearestParking(FragmentActivity activity) {
        if (activity instanceof RootActivity) {
            RootActivity rootActivity = (RootActivity) activity;
            rootActivity.popBackStackAllFragments();
            rootActivity.searchForNearestParking();
        } else {
            final Intent intent = getStartIntent(activity, true);
            intent.putExtra(SEARCH_NEAREST_PARKING_EXTRA, true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * With top set, CLEAR_TOP and SINGLE_TOP make an existing RootActivity in the task receive
     * onNewIntent instead of a second copy being created; without it a fresh instance is started.
     */
    private static Intent getStartIntent(final Activity atv, final boolean top) {
        final Intent intent = new Intent(atv, RootActivity.class);
        if (top) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    @Override
    public void OnPaymentResult() {
        Toast.makeText(this, "result", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles geocoder responses for typed queries and tapped suggestions; a single result is
     * applied directly, anything else is shown as a list.
     */
    private class ToposListener implements RequestListener<ResponseProtos.Response> {

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            mSearchBar.setLoading(false);
            final HttpNetworkException httpNetworkException;
            try {
                // getCause may hold any throwable; a cause of another type ends the handler
                // silently, as does a null cause, so only an HTTP 500 shows the retry dialog.
                httpNetworkException = (HttpNetworkException) spiceException.getCause();
            } catch (final ClassCastException e) {
                return;
            }
            if (null == httpNetworkException) {
                return;
            }
            final HttpStatus status = httpNetworkException.getStatus();
            if (HttpStatus.INTERNAL_SERVER_ERROR == status) {
                final FragmentManager fm = getSupportFragmentManager();
                final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(RootActivity.this, fm);
                builder.setRequestCode(ResponseHelper.DIALOG_CODE_RETRY);
                final String serverError = getString(R.string.error_try_later);
                builder.setMessage(serverError);
                builder.setNegativeButtonText(R.string.abort);
                builder.setPositiveButtonText(R.string.retry);
                builder.show();
            }
        }

        @Override
        public void onRequestSuccess(final ResponseProtos.Response response) {
            // Zero or several results fill the list with the loading indicator off; exactly one is
            // treated as a tap on it, for example a unique address moves the map straight away.
            final List<SearchItem> items = SearchItem.fromResponse(response);
            if (CollectionUtils.isEmpty(items) || 1 != items.size()) {
                mSearchListFragment.setTitle(R.string.found_addresses);
                mSearchListFragment.setFilter(null);
                mSearchListFragment.setItems(items, SearchListFragment.TYPE_SEARCH, true);
                mSearchBar.setLoading(false);
            } else {
                onSearchItemClick(SearchListFragment.TYPE_SEARCH, items.get(0));
            }
        }

    }

    /**
     * Shows suggestions for typed text and puts matching history entries in front of them.
     */
    private class SuggestListener extends NopRequestListener<SuggestProtos.Suggest> {

        @Override
        public void onRequestSuccess(final SuggestProtos.Suggest suggest) {
            final List<SearchItem> items = SearchItem.fromSuggest(suggest);
            final List<SearchItem> stored = getStorage().getSearchItems();
            // The merge runs only when both lists are non-empty. Each matching stored item goes to
            // index 0, so stored items A then B that both contain the text end up as B, A ahead of
            // the suggestions.
            if (!CollectionUtils.isEmpty(stored) && !CollectionUtils.isEmpty(items)) {
                final String searchedText = suggest.getSearchText();
                for (final SearchItem storedItem : stored) {
                    final String itemName = storedItem.getName();
                    if (StringUtils.containsIgnoreCase(itemName, searchedText)) {
                        items.add(0, storedItem);
                    }
                }
            }
            mSearchListFragment.setTitle(null);
            mSearchListFragment.setFilter(null);
            mSearchListFragment.setItems(items, SearchListFragment.TYPE_SUGGEST, false);
            mSearchBar.setLoading(false);
        }

    }

    /**
     * Receives card data from requestParkingInfo. Results are ignored while the search bar is in
     * SEARCH_STATE or when the response has no id.
     */
    private class InfoListener implements RequestListener<ResponseProtos.Response> {

        @Override
        public void onRequestSuccess(final ResponseProtos.Response response) {
            // Responses arriving while the search list is open are dropped so the card does not
            // reappear over it.
            if (mSearchBar.getState() == SearchBarView.SEARCH_STATE) return;
            final ParkingInfoEntity info = ParkingInfoEntity.fromResponse(response, mLastSelectedParking, mMyLocationPoint, RootActivity.this);
            info.setPaid(isSelectedParkingPaid());
            if (info.getId() == null) return;
            // The normal path only refreshes the card; the other path serves startAndSelectParking
            // and selects the lot on the map.
            if (!startPayAfterLoadParkingInfo) {
                ParkingInfoEntity oldInfo = mParkingDrawer.getParkingInfo();
                if (oldInfo != null && oldInfo.getId() != null && oldInfo.getId().equals(info.getId())) {
                    // The same parking is already shown: only fill in its missing payment id
                    if (Strs.isNullOrEmpty(oldInfo.getPaymentId()) && !Strs.isNullOrEmpty(info.getPaymentId())) {
                        oldInfo.setParkingId(info.getPaymentId());
                        return;
                    }
                }
                setParkingInfo(info);
                mLastInfoEntity = info;
            } else {
                // Cleared on the first response so only one answer drives the selection; the info
                // request sent from onOverlaySelected below takes the normal path.
                startPayAfterLoadParkingInfo = false;
                // The work runs 1000 ms later. The entity gets the icon for zoom 17, is added if
                // missing, selected and animated to zoom 17, and onOverlaySelected opens its card.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ParkingEntity parkingEntity = ParkingEntity.fromParkingInfoEntity(info);
                            parkingEntity.setIcon(getStorage().getOverlays().parkingOverlayDrawable(17));
                            mParkingsOverlay.addIfNotExists(parkingEntity);
                            mParkingsOverlay.setSelected(parkingEntity);
                            mMap.getMapController().setPositionAnimationTo(info.getLocation(), 17f);
                            ParkingOverlayItem parkingOverlayItem = new ParkingOverlayItem(parkingEntity);
                            onOverlaySelected(parkingOverlayItem);
                            requestTiles();
                            setParkingInfo(info);
                            mLastInfoEntity = info;
                            // The pay click happens after setParkingInfo so the card decides which
                            // button is visible; errors in this runnable are only printed.
                            if (startPayAfterSearch) {
                                startPayAfterSearch = false;
                                mPay.performClick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000L);
            }
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            // A failed info request removes the card and buttons before ResponseHelper reports the
            // error.
            hidePanelAndPayButton();
            ResponseHelper.handleSpiceException(spiceException, RootActivity.this);
        }

    }

    /**
     * Receives the lot found near a session's coordinates through requestParkingAtLocation and
     * stores it as the parked lot, framing it with mSearchLocation.
     */
    private class ParkingRequestListener implements RequestListener<ResponseProtos.Response> {

        @Override
        public void onRequestSuccess(final ResponseProtos.Response response) {
            // The set is sorted, and its first element is taken as the match; nothing happens on
            // an empty result.
            final SortedSet<ParkingInfoEntity> parkings = ParkingInfoEntity.allFromResponse(response, mSearchLocation, RootActivity.this);
            if (!CollectionUtils.isEmpty(parkings)) {
                ParkingInfoEntity info = parkings.first();
                ParkingEntity parking = info.getParking();

                ParkingEntity existedParking = mParkingsOverlay.findParking(parking.getGeoPoint());
                if (existedParking == null) {
                    final StateListDrawable icon = getStorage().getOverlays().parkingOverlayDrawable((int) mZoom);
                    parking.setIcon(icon);
                    mParkingsOverlay.addIfNotExists(parking);
                }
                if (null == mParkingsOverlay.findParking(parking.getGeoPoint())) {
                    final StateListDrawable icon = getStorage().getOverlays().parkingOverlayDrawable((int) mZoom);
                    parking.setIcon(icon);
                    mParkingsOverlay.addIfNotExists(parking);
                    mParkingsOverlay.setSelected(parking);
                }
                mParkingsOverlay.setSelected(parking);
                mLastSelectedParking = parking;
                // The centre is the midpoint and each span is twice the offset, so both points
                // fit. For example a search latitude of 55.70 and a lot at 55.72 give a centre of
                // 55.71 and a span of 0.04.
                final GeoPoint centre = new GeoPoint();
                centre.setLat((mSearchLocation.getLat() + parking.getGeoPoint().getLat()) / 2);
                centre.setLon((mSearchLocation.getLon() + parking.getGeoPoint().getLon()) / 2);
                double spanLat = Math.abs(parking.getGeoPoint().getLat() - mSearchLocation.getLat()) * 2;
                double spanLon = Math.abs(parking.getGeoPoint().getLon() - mSearchLocation.getLon()) * 2;
                float zoom = mMap.getMapController().getZoomCurrent();
                mMap.getMapController().setZoomToSpan(spanLat, spanLon);
                float y = mMap.getMapController().getScreenPoint(parking.getGeoPoint()).getY();
                // If the lot lands below the top edge of the full-height card or under the search
                // bar, the map zooms out by one more level.
                if (y > mSlidingUpPanel.getHeight() - mSlidingUpPanel.getPanelFullHeight()
                        || y < mSearchBar.getHeight()) {
                    zoom = mMap.getMapController().getZoomCurrent() - 1;
                    mMap.getMapController().setZoomCurrent(zoom);
                }
                mMap.getMapController().setPositionAnimationTo(centre);

                // The lot and its names are written into the stored payment state so
                // updateParkedButtons can draw it as the parked lot.
                getStorage().setParkingEntity(parking);
                PaymentStateEntity paymentState = getStorage().getPaymentState();
                paymentState.setParkingId(parking.getId());
                paymentState.setParkingName(info.getName());
                paymentState.setParkingAddress(info.getAddress());
                getStorage().setPaymentState(paymentState);
                updateParkedButtons();
                hideParkingSearchNotification();
                mAutoParkingMode = false;
                // Marked paid because this path runs only for a session that onSessionStatus found
                // active.
                info.setPaid(true);
                setParkingInfo(info);
                mLastInfoEntity = info;

                adjustZoomControls(mMap.getMapController());
            }
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            ResponseHelper.handleSpiceException(spiceException, RootActivity.this);
        }
    }

    /**
     * Handles the automatic nearest-parking search started from searchForNearestParkingIfRequired.
     */
    private class NearestParkingListener implements RequestListener<ResponseProtos.Response> {

        @Override
        public void onRequestSuccess(final ResponseProtos.Response response) {
            // The user has acted since the request was sent, so the result is discarded and the
            // progress message is dropped if it is still showing.
            if (!mStartAutoParking) {
                if (mAutoParkingMode && !mSlidingUpPanel.isPanelHidden()) {
                    hideParkingSearchNotification();
                }
                mAutoParkingMode = false;
            } else {
                final SortedSet<ParkingInfoEntity> parkings = ParkingInfoEntity.allFromResponse(response, mSearchLocation, RootActivity.this);
                if (!CollectionUtils.isEmpty(parkings)) {
                    final ParkingInfoEntity info = parkings.first();
                    // Even the closest result is farther than DEFAULT_SEARCH_RADIUS, so the
                    // not-found message replaces the card and no lot is selected.
                    if (DEFAULT_SEARCH_RADIUS < info.getDistance()) {
                        notifyParkingNotFound();
                        Views.setGone(mPay,mLeaveParking);
                        mSlidingUpPanel.setPanelFullHeight();
                    } else {
                        // With an accuracy radius above 20 and more than one lot within it, the
                        // position is too vague to pick one: every lot in the circle is added
                        // unselected and the handler returns early, leaving the progress message
                        // and mAutoParkingMode as they are.
                        final int radius = 20;
                        if (radius < mRadius) {
                            final List<ParkingInfoEntity> within = findAllWithinCircle(parkings);
                            if (within.size() > 1) {
                                for (ParkingInfoEntity parkingInfoEntity : within) {
                                    final ParkingEntity parking = parkingInfoEntity.getParking();
                                    ParkingEntity existedParking = mParkingsOverlay.findParking(parking.getGeoPoint());
                                    if (existedParking == null) {
                                        final StateListDrawable icon = getStorage().getOverlays().parkingOverlayDrawable((int) mZoom);
                                        parking.setIcon(icon);
                                        mParkingsOverlay.addIfNotExists(parking);
                                    }
                                }
                                return;
                            }
                        }
                        // Otherwise the closest lot is selected and framed together with the user,
                        // as in ParkingRequestListener, but nothing is written to Storage.
                        final ParkingEntity parking = info.getParking();
                        if (null == mParkingsOverlay.findParking(parking.getGeoPoint())) {
                            final StateListDrawable icon = getStorage().getOverlays().parkingOverlayDrawable((int) mZoom);
                            parking.setIcon(icon);
                            mParkingsOverlay.addIfNotExists(parking);
                            mParkingsOverlay.setSelected(parking);
                        }
                        mLastSelectedParking = parking;
                        final GeoPoint centre = new GeoPoint();
                        centre.setLat((mSearchLocation.getLat() + parking.getGeoPoint().getLat()) / 2);
                        centre.setLon((mSearchLocation.getLon() + parking.getGeoPoint().getLon()) / 2);
                        double spanLat = Math.abs(parking.getGeoPoint().getLat() - mSearchLocation.getLat()) * 2;
                        double spanLon = Math.abs(parking.getGeoPoint().getLon() - mSearchLocation.getLon()) * 2;
                        float zoom = mMap.getMapController().getZoomCurrent();
                        mMap.getMapController().setZoomToSpan(spanLat, spanLon);
                        float y = mMap.getMapController().getScreenPoint(parking.getGeoPoint()).getY();
                        if (y > mSlidingUpPanel.getHeight() - mSlidingUpPanel.getPanelFullHeight()
                                || y < mSearchBar.getHeight()) {
                            zoom = mMap.getMapController().getZoomCurrent() - 1;
                            mMap.getMapController().setZoomCurrent(zoom);
                        }
                        mMap.getMapController().setPositionAnimationTo(centre);

                        // Ends auto mode and swaps the progress message for the drawer before
                        // filling it.
                        hideParkingSearchNotification();
                        mAutoParkingMode = false;
                        setParkingInfo(info);
                        mLastInfoEntity = info;
                    }
                    // Zoom buttons and the autoselect metric are updated both when a lot was
                    // chosen and when none was near enough.
                    adjustZoomControls(mMap.getMapController());
                    YandexMetrica.reportEvent("map.autoselect");
                }
            }
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            // Any failure ends auto mode and hides both the progress message and the card.
            mAutoParkingMode = false;
            hideParkingSearchNotification();
            hidePanelAndPayButton();
            ResponseHelper.handleSpiceException(spiceException, RootActivity.this);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.creditMode = true;
        parkingManager.init(this);
        parkingManager.setPatternId(PATTERN_ID);
        setContentView(R.layout.root_activity);
        // Removes the window background so nothing is drawn underneath the full-screen layout.
        getWindow().setBackgroundDrawable(null);
        if (getIntent().getBooleanExtra(TO_PARKING_SDK_EXTRA, false)) {
            parkingManager.setParkSessionChangeListener(this);
            onAlarmButtonClick(null);
        }
        if (getIntent().getBooleanExtra(SDK_EXTEND, false) || getIntent().getBooleanExtra(SDK_LEAVE, false)) {
            onAlarmButtonClick(null);
        }
        // Any existing timer alarm is cancelled before it is scheduled again.
        mAlarms.cancelUpdateTimerAlarm(false);
        mAlarms.setUpdateTimerAlarm();
        final Storage storage = getStorage();
        // The first-start flag is cleared right after the fragment is added, so the intro shows
        // once; banners load only on later starts.
        boolean isFirstStart = storage.isFirstStart();
        if (isFirstStart) {
            showStartFragment();
            storage.setFirstStart(false);
        } else {
            processAdfoxBanners();
        }
        // Zoom 12 is used unless a map state was saved in an earlier onPause.
        float savedZoom = DEFAULT_ZOOM;
        final MapStateEntity mapState = storage.getMapState();
        if (null != mapState) {
            final double lat = mapState.getLat();
            final double lon = mapState.getLon();
            savedZoom = mapState.getZoom();
            mDefaultPoint = new GeoPoint(lat, lon);
        }
        mJams.setJamsButtonClickListener(this);
        mTimer.setButtonClickListener(this);
        mLocation.setOnClickListener(this);
        mLocation.setButtonListener(this);
        mLocationMyCar.setOnClickListener(this);
        // The location button stays in STATE_PROGRESS until a fix arrives. This happens only when no
        // fix was ever found and no parking is running.
        if (mInitialLocation && !storage.isLocationFound() && !hasStartedParking()) {
            mLocation.setState(LocationButton.STATE_PROGRESS);
        }
        mZoomIn.setOnClickListener(this);
        mZoomOut.setOnClickListener(this);
        mSearchListFragment.setSearchItemClickListener(this);
        mSearchBar.setButtonClickListener(this);
        mSearchBar.setSearchActionListener(this);
        mSlidingUpPanel.setEnableDragViewTouchEvents(true);
        mSlidingUpPanel.setDragView(mParkingDrawer.getFullHandler());
        mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {

            @Override
            public void onPanelSlide(final View panel, final float slideOffset) {
                // Three ranges: at or below 0 the card is rising to its collapsed height and the
                // location buttons follow; from 0 to 0.5 the search bar slides up; above 0.5 the
                // map buttons fade out.
                if (0 >= slideOffset) {
                    int y = mParkingDrawer.getHeight() - mInitialLocationMargin - mLocation.getHeight()
                            - (mSlidingUpPanel.getPanelHeight() - mSlidingUpPanel.getPanelFullHeight());
                    // Interpolation: at offset 0 the buttons sit mDeltaY above the base y, at
                    // -mInitialOffset they sit at it. With mInitialOffset 0.1 and offset -0.05
                    // they are lifted half of mDeltaY.
                    if (-mInitialOffset < slideOffset) {
                        y = (int) (y - (1.0 + (slideOffset / mInitialOffset)) * mDeltaY);
                        mLocation.setY(y);
                        if (Views.isVisible(mLocationMyCar)) {
                            mLocationMyCar.setY(y);
                        }
                    } else if (y != mLocation.getY()) {
                        mLocation.setY(y);
                        if (Views.isVisible(mLocationMyCar)) {
                            mLocationMyCar.setY(y);
                        }
                    }
                    if (0 != mSearchBar.getY()) {
                        mSearchBar.setY(0);
                    }
                } else if (0.5 >= slideOffset && 0 <= slideOffset) {
                    if (0.5 < mPreviousOffset) {
                        showButtons(true);
                        if (mLastSelectedParking != null) {
                            final MapController ctrl = mMap.getMapController();
                            ctrl.setPositionAnimationTo(mLastSelectedParking.getGeoPoint());
                        }
                    }
                    final float y = -Math.abs(slideOffset) * 2 * mSearchBar.getHeight();
                    mSearchBar.setY(y);
                } else if (0.5 < slideOffset && 0.5 >= mPreviousOffset) {
                    showButtons(false);
                    if (0 - mSearchBar.getHeight() != mSearchBar.getY()) {
                        mSearchBar.setY(0 - mSearchBar.getHeight());
                    }
                }
                // Any slide while the search bar is in HIDDEN_STATE, which onParkingDrawerAnchored
                // sets, moves it to SHOW_STATE.
                if (SearchBarView.HIDDEN_STATE == mSearchBar.getState()) {
                    mSearchBar.setState(SearchBarView.SHOW_STATE);
                }
                mPreviousOffset = slideOffset;
            }

            @Override
            public void onPanelCollapsed(final View panel) {
                // While the search message is shown instead of the drawer, sliding is disabled so
                // that message cannot be dragged open; hideParkingSearchNotification enables it
                // again.
                if (mSearchContainer.getVisibility() == View.VISIBLE) {
                    mSlidingUpPanel.setSlidingEnabled(false);
                }
                mSlidingUpPanel.setDragView(mParkingDrawer.getFullHandler());
                final ParkingInfoEntity info = mParkingDrawer.getParkingInfo();
                if (info != null && info.getId() != null) {
                    final Map<String, Object> eventParams = new ImmutableMap.Builder<String, Object>()
                            .put("parking_id", info.getId())
                            .put("parking_name", info.getName())
                            .build();
                    YandexMetrica.reportEvent("map.show-parking-minicard", eventParams);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
                onParkingDrawerAnchored();
                mSlidingUpPanel.setDragView(mParkingDrawer.getFullHandler());
            }

            @Override
            public void onPanelHidden(View panel) {
                // A hidden panel clears the opened flag, the buttons and the map selection.
                mParkingDrawerOpened = false;
                Views.setGone(mPay, mLeaveParking);
                mSlidingUpPanel.setPanelFullHeight();
                mParkingsOverlay.setUnselected();
                mMap.getMapController().notifyRepaint();
            }

        });

        mPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onParkingDrawerPay(v);
            }
        });

        mLeaveParking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLeaveParkingAlert();
            }
        });

        mParkingDrawer.setDrawerEventListener(this);
        // Returning true consumes every touch on the search message so it does not reach the map
        // below.
        mSearchContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        final MapController ctrl = mMap.getMapController();
        ctrl.setZoomCurrent(savedZoom);
        ctrl.addMapListener(this);
        final TilesCache tilesCache = getStorage().getTilesCache();
        tilesCache.setOnTileRemovalListener(this);
        // A touch within the point radius of the user's location marker is forwarded to the
        // parkings overlay as a tap. Returning false lets the map handle the same touch as usual.
        mMapOverlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                final MyLocationOverlay overlay = ctrl.getOverlayManager().getMyLocation();
                final MyLocationItem loc = overlay.getMyLocationItem();
                if (loc != null && Maps.isPositionOnPointRadius(
                        RootActivity.this,
                        motionEvent.getX(),
                        motionEvent.getY(),
                        loc.getScreenPoint())) {
                    mParkingsOverlay.onSingleTapUp(motionEvent.getX(), motionEvent.getY());
                    YandexMetrica.reportEvent("map.me");
                }
                return false;
            }
        });
        mToposOverlay = new ToposOverlay(mMap);
        mLocationOverlay = ctrl.getOverlayManager().getMyLocation();
        mLocationOverlay.addMyLocationListener(this);
        final Resources res = getResources();
        mPanelHeight = (int) res.getDimension(R.dimen.parking_card_panel_size);
        mLocationMargin = (int) res.getDimension(R.dimen.location_button_bottom_margin);
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLocation.getLayoutParams();
        mInitialLocationMargin = lp.bottomMargin;
        // mDeltaY is how far the location buttons rise when the card appears. mInitialOffset is
        // that travel as a share of the free height; for example a 200 px panel, 40 px margin and
        // 1800 px display give 160 / 1600 = 0.1.
        mDeltaY = mPanelHeight + mLocationMargin - mInitialLocationMargin;
        mInitialOffset = (double) (mPanelHeight - mInitialLocationMargin) / (getWindowManager().getDefaultDisplay().getHeight() - mPanelHeight);
        mParkingsOverlay = new ParkingsOverlay(mMap, this);
        mParkingsOverlay.setSelectedListener(this);
        adjustZoomControls(ctrl);

        // With a parking running, the first fix must not recentre or start a search, so
        // mInitialLocation is cleared and the my-car button is clicked after 1000 ms to centre on
        // the car.
        if (mInitialLocation && hasStartedParking()) {
            mInitialLocation = false;
            mHandler.postDelayed(new LocationMyCarClick(), UPDATE_WARNING_DELAY);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logs.log(TAG, "onStart");
        final MapController ctrl = mMap.getMapController();
        if (mDefaultPoint.getLon() < 180) {
            ctrl.setPositionAnimationTo(mDefaultPoint);
            ctrl.notifyRepaint();
        }
        requestTiles();
        // The nearest search requested via onNewIntent re-enables the automatic mode and clears
        // fragments before using the current fix; the extra is reset on the stored intent.
        if (needSearchNearestParking) {
            needSearchNearestParking = false;
            mStartAutoParking = true;
            popBackStackAllFragments();
            searchForNearestParkingIfRequired(mLocationOverlay.getMyLocationItem());
            getIntent().putExtra(SEARCH_NEAREST_PARKING_EXTRA, false);
        }
        final boolean jams = getStorage().isJamsEnabled();
        mJams.setSelected(jams);
        ctrl.setJamsVisible(jams);
        // Centring on the car needs a known car point; the overlay is cleared so tiles reload at
        // the new view.
        if (isNeedCenterLocationMyCar && mMyLocationCarPoint != null) {
            ctrl.setPositionAnimationTo(mMyLocationCarPoint, DEFAULT_LOCATION_ZOOM);
            mParkingsOverlay.clear();
            requestTiles();
            isNeedCenterLocationMyCar = false;
            adjustZoomControls(ctrl);
        }
        // Settings win over a business id: if both extras are present only settings are handled
        // and the id waits for a later onStart. Each extra is removed before use so it acts once.
        if (getIntent().hasExtra(SETTINGS_ACTION_EXTRA)) {
            final UserSettingsFragment.SettingsAction action = (UserSettingsFragment.SettingsAction)
                    getIntent().getSerializableExtra(SETTINGS_ACTION_EXTRA);
            getIntent().removeExtra(SETTINGS_ACTION_EXTRA);
            showUserSettingsFragment(action);
        } else if (getIntent().hasExtra(BUSINESS_OID_EXTRA)) {
            final String businessOid = getIntent().getStringExtra(BUSINESS_OID_EXTRA);
            final boolean startPay = getIntent().getBooleanExtra(START_PAY_AFTER_SEARCH_EXTRA, false);
            getIntent().removeExtra(BUSINESS_OID_EXTRA);
            getIntent().removeExtra(START_PAY_AFTER_SEARCH_EXTRA);
            startAndSelectParking(businessOid, startPay);
        }
        syncParkingStateIfNeed();
        showBannerIfNeed();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        isNeedCenterLocationMyCar = intent.getBooleanExtra(NEED_CENTRE_LOCATION_MY_CAR_EXTRA, false);
        needSearchNearestParking = intent.getBooleanExtra(SEARCH_NEAREST_PARKING_EXTRA, false);
        if (intent.getBooleanExtra(TO_PARKING_SDK_EXTRA, false)) {
            parkingManager.setParkSessionChangeListener(this);
            onAlarmButtonClick(null);
        }
        if (intent.getBooleanExtra(SDK_EXTEND, false) || intent.getBooleanExtra(SDK_LEAVE, false)) {
            onAlarmButtonClick(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        parkingManager.setToken(getStorage().getToken());
        parkingManager.setParkSessionChangeListener(this);
        // With a stored session, a locally running parking is replayed as a one-element list; a
        // manager reporting a session but no last session is passed on as null, which clears the
        // stored state.
        if (parkingManager.hasParkSession()) {
            if (parkingManager.getLastParkSession() != null) {
                ArrayList<ParkSession> fastSession = new ArrayList<>(1);
                fastSession.add(parkingManager.getLastParkSession());
                if (hasStartedParking()) {
                    onSessionStatus(fastSession);
                }
            } else {
                onSessionStatus(null);
            }
        }
        updateParkedButtons();
        if (mLastSelectedParking != null) {
            showInfoCard();
        }
        // Re-applies the last card with a fresh paid flag unless the panel is hidden or an
        // automatic search is showing its message; a null entity shows the progress state.
        if (mParkingDrawer != null && !mSlidingUpPanel.isPanelHidden() && !mAutoParkingMode) {
            if (mLastInfoEntity != null) {
                mLastInfoEntity.setPaid(isSelectedParkingPaid());
            }
            setParkingInfo(mLastInfoEntity);
        }
        getStorage().setTimerVisible(true);
        // The receiver listens only while resumed; onPause unregisters it.
        final IntentFilter alarmFilter = new IntentFilter("ru.yandex.parking.intent.action.LOCAL_ALARM");
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmReceiver, alarmFilter);
    }

    @Override
    protected void onPause() {
        parkingManager.setParkSessionChangeListener(null);
        getStorage().setTimerVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmReceiver);
        final MapController ctrl = mMap.getMapController();
        final float zoom = ctrl.getZoomCurrent();
        if (mDefaultPoint.getLat() < 180) {
            final MapStateEntity mapStateEntity = new MapStateEntity(
                    mDefaultPoint.getLat(), mDefaultPoint.getLon(), zoom);
            getStorage().setMapState(mapStateEntity);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping the screen cancels the sync alarm and stops SyncParkingService.
        super.onStop();
        mAlarms.cancelSyncAlarm();
        SyncParkingService.stop(this);
        Logs.log(TAG, "onStop");
    }

    /**
     * Back first closes the search list (SEARCH_STATE to DEFAULT_STATE), then collapses an anchored or expanded
     * panel, and only otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (SearchBarView.SEARCH_STATE == mSearchBar.getState()) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            // showSearchFragment adds the list without a back-stack entry, so it is removed by
            // hand here.
            ft.remove(mSearchListFragment);
            ft.commit();
            mSearchBar.setState(SearchBarView.DEFAULT_STATE);
        } else if (!mSlidingUpPanel.isPanelAnchored() && !mSlidingUpPanel.isPanelExpanded()) {
            super.onBackPressed();
        } else {
            mSlidingUpPanel.collapsePanel();
        }
    }

    @Override
    public void onClick(final View v) {
        MapController ctrl = mMap.getMapController();
        switch (v.getId()) {
            case R.id.location_button_image:
            case R.id.location:
                if (mMyLocationPoint != null) {
                    ctrl.setPositionAnimationTo(mMyLocationPoint);
                    mParkingsOverlay.clear();
                    requestTiles();
                    adjustZoomControls(ctrl);
                } else {
                    // Without a fix, mInitialLocation is set again so the next fix is handled like
                    // the first one, which may also start the automatic search; with the overlay
                    // disabled only a toast appears.
                    if (mLocationOverlay.isEnabled()) {
                        mInitialLocation = true;
                        mLocation.setState(LocationButton.STATE_PROGRESS);
                        mLocationOverlay.findMe();
                    } else {
                        mLocation.setState(LocationButton.STATE_FOUND);
                        final int res = R.string.location_not_available;
                        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
                    }
                }
                YandexMetrica.reportEvent("map.locate-user");
                break;
            case R.id.location_my_car:
                onLocationMyCarClick();
                YandexMetrica.reportEvent("map.my-car");
                break;
            case R.id.zoom_in:
                ctrl.zoomIn();
                YandexMetrica.reportEvent("map.zoom-in");
                break;
            case R.id.zoom_out:
                ctrl.zoomOut();
                YandexMetrica.reportEvent("map.zoom-out");
                break;
        }
    }

    /**
     * Runs only when a car point exists and its button is visible. The target zoom is MAX_ZOOM, so
     * zoom in is disabled and zoom out enabled directly.
     */
    void onLocationMyCarClick() {
        MapController ctrl = mMap.getMapController();
        if (mMyLocationCarPoint != null && mLocationMyCar.getVisibility() == View.VISIBLE) {
            ctrl.setPositionAnimationTo(mMyLocationCarPoint, DEFAULT_LOCATION_ZOOM);
            mParkingsOverlay.selectParked();
            Views.setEnabled(mZoomOut);
            Views.setDisabled(mZoomIn);
            requestTiles();
        }
    }

    /**
     * mDefaultPoint follows every map event, so onPause saves the latest centre. MSG_ZOOM_END and event 9
     * clear the parkings and reload tiles. MSG_MOVE reloads tiles without clearing and may refresh
     * traffic. MSG_ZOOM only records the rounded zoom.
     */
    @Override
    public void onMapActionEvent(final MapEvent event) {
        final MapController ctrl = mMap.getMapController();
        final GeoPoint topLeft = Maps.getTopLeft(mMap);
        mDefaultPoint = Maps.getCentre(mMap);
        switch (event.getMsg()) {
            case MapEvent.MSG_MOVE:
                requestTiles(topLeft, ctrl);
                mDefaultPoint = Maps.getCentre(mMap);
                requestTrafficIfNeed();
                break;
            case MapEvent.MSG_ZOOM_END:
                mParkingsOverlay.clear();
                requestTiles(topLeft, ctrl);
                adjustZoomControls(ctrl);
                mDefaultPoint = Maps.getCentre(mMap);
                break;
            case MapEvent.MSG_ZOOM:
                // Rounded to a whole level, for example 13.6 becomes 14, to match icon sizes and
                // tile zoom levels.
                mZoom = Math.round(ctrl.getZoomCurrent());
                break;
            case 9:
                mParkingsOverlay.clear();
                requestTiles(topLeft, ctrl);
                adjustZoomControls(ctrl);
                break;
        }
    }

    @Override
    public void onRequestFailure(final SpiceException e) {
        ResponseHelper.handleSpiceException(e, this);
    }

    @Override
    public void onRequestSuccess(final Parkings parkings) {
        final List<ParkingEntity> list = parkings.getParkings();
        final MapController ctrl = mMap.getMapController();
        final int zoom = Math.round(ctrl.getZoomCurrent());
        if (!CollectionUtils.isEmpty(list)) {
            for (final ParkingEntity parking : list) {
                if (!ParkingsOverlay.isOutOfBounds(ctrl, parking.getGeoPoint())
                        && zoom == parking.getZoomLevel()) {
                    mParkingsOverlay.addIfNotExists(parking);
                }
            }
        }
    }

    /**
     * Any toolbar button ends the automatic search; only SETTINGS_BUTTON has an action here.
     */
    @Override
    public void onButtonClick(final int which, final ImageButton button) {
        mStartAutoParking = false;
        if (SearchBarView.SETTINGS_BUTTON == which) {
            getStorage().setCurrentCityUser(Maps.getCity(mMyLocationPoint));
            showUserSettingsFragment(UserSettingsFragment.SettingsAction.OPEN);
            YandexMetrica.reportEvent("map.open-settings");
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        if (DIALOG_CODE_CANCEL_AND_PAY_ANOTHER_PARKING == requestCode) {
            final PaymentStateEntity payment = getStorage().getPaymentState();
            final String orderId2Cancel = payment.getOrderId();
            final ParkingInfoEntity info = mParkingDrawer.getParkingInfo();
            // A fresh state for the card's lot is handed to PaymentActivity together with the
            // order id of the running payment to cancel.
            final PaymentStateEntity state = new PaymentStateEntity();
            state.setParkingId(info.getId());
            state.setPaymentId(info.getPaymentId());
            state.setParkingName(info.getName());
            state.setParkingAddress(info.getAddress());
            mCurrentCityId = Maps.getCurrentCityId(mMap);
            getStorage().setCurrentCityUser(mCurrentCityId);
            getStorage().setParkingEntity(info.getParking());
            PaymentActivity.start(this, orderId2Cancel, state);
            YandexMetrica.reportEvent("payment.payment-method-selector");
        } else if (DIALOG_CODE_CALNCEL_PARKING == requestCode) {
            AlarmActivity.start(this, AlarmActivity.AlarmAction.LEAVE);
            final Map<String, Object> eventParams = new ImmutableMap.Builder<String, Object>()
                    .put("answer", "yes")
                    .build();
            YandexMetrica.reportEvent("map.cancel", eventParams);
        }
    }

    @Override
    public void onSearchAction(final int action, final String value, final EditText view) {
        final MapController ctrl = mMap.getMapController();
        final GeoPoint center = ctrl.getMapCenter();
        final double[] spn = Maps.getMapSpan(mMap);
        switch (action) {
            case SearchBarView.EDIT_ACTION:
                final String s = value.trim();
                // Suggestions need at least three characters after trimming, for example "ab "
                // becomes "ab" and only filters the history list by it; shorter text also clears
                // the search pin.
                if (!mSearchBar.isEmpty() && 3 <= s.length()) {
                    mSearchBar.setLoading(true);
                    mToposRequest.cancel();
                    mSuggestRequest.cancel();
                    mSuggestRequest = new GetSuggestRequest(this, s, center, spn[0], spn[1]);
                    mSuggestRequest.setType("all");
                    mSuggestRequest.setShortNames(false);
                    mSuggestRequest.setHighlight(true);
                    execute(mSuggestRequest, new SuggestListener());
                } else {
                    mSearchListFragment.setTitle(getString(R.string.searched_before));
                    mSearchListFragment.setFilter(s);
                    mSearchListFragment.setItems(getStorage().getSearchItems(), false);
                    mToposOverlay.clear();
                }
                break;
            case SearchBarView.SEARCH_ACTION:
                if (!mSearchBar.isEmpty()) {
                    // A query equal to this literal sends logs through Logs.send instead of
                    // searching.
                    if ("yprk_send_logs".equals(value)) {
                        Logs.send(getStorage(), this, mAppVersion);
                    } else {
                        mSearchBar.setLoading(true);
                        mSuggestRequest.cancel();
                        mToposRequest.cancel();
                        mToposRequest = new GetToposRequest(this, value, center, spn[0], spn[1]);
                        execute(mToposRequest, new ToposListener());
                    }
                }
                break;
            case SearchBarView.FOCUS_IN_ACTION:
                showSearchFragment();
                // Opening search stops the automatic search and deselects any lot;
                // showSearchFragment also hides the panel.
                mStartAutoParking = false;
                mParkingsOverlay.clearSelection();
                YandexMetrica.reportEvent("map.search");
                break;
            // Restores the buttons that showSearchFragment made invisible and removes the list
            // only after the keyboard has been hidden.
            case SearchBarView.FOCUS_OUT_ACTION:
                Views.setVisible(mLocation, mZoomIn);
                final KeyboardDetectorFragment.KeyboardListener keyboardListener = new KeyboardDetectorFragment.KeyboardListener() {

                    @Override
                    public void actionPerformed() {
                        final FragmentManager fm = getSupportFragmentManager();
                        final FragmentTransaction ft = fm.beginTransaction();
                        ft.remove(mSearchListFragment);
                        ft.commit();
                    }
                };
                mSearchListFragment.hideKeyboardWithToggle(keyboardListener, mSearchBar.getSearchView());
                break;
        }
    }

    @Override
    public void onSearchItemClick(final int type, final SearchItem item) {
        final MapController ctrl = mMap.getMapController();
        // The listener is detached while the text is set, so setText does not fire EDIT_ACTION and
        // start another suggest request.
        mSearchBar.setSearchActionListener(null);
        mSearchBar.getSearchView().setText(item.getName());
        mSearchBar.setSearchActionListener(this);
        // TYPE_SUGGEST is a suggestion and is geocoded as "name, description". TYPE_SEARCH is a geocoded
        // place and moves the map. ToposListener sends a single result straight here as TYPE_SEARCH.
        if (SearchListFragment.TYPE_SUGGEST == type) {
            YandexMetrica.reportEvent("search.result-tap");
            mSearchBar.setLoading(true);
            final GeoPoint center = ctrl.getMapCenter();
            final double[] spn = Maps.getMapSpan(mMap);
            mToposRequest.cancel();
            mSuggestRequest.cancel();
            final String address = item.getName().concat(", ").concat(item.getDescription());
            mToposRequest = new GetToposRequest(this, address, center, spn[0], spn[1]);
            execute(mToposRequest, new ToposListener());
        } else if (SearchListFragment.TYPE_SEARCH == type) {
            // A geocoded result is saved to history, the bar closes, and the map moves to zoom 14
            // with tiles reloaded and auto scroll off.
            getStorage().addSearchItem(item);
            mSearchBar.setState(SearchBarView.DEFAULT_STATE);
            final GeoPoint point = item.getMetadata().getPoint();
            mDefaultPoint = point;
            mMap.getMapController().setPositionAnimationTo(point, DEFAULT_TOPOS_ZOOM);
            requestTiles();
            mParkingsOverlay.clear();
            mLocationOverlay.setAutoScroll(false);
            Views.setEnabled(mZoomIn, mZoomOut);
            final ParkingInfoEntity info = ParkingInfoEntity.fromGeoObject(item.getGeoObject(), mMyLocationPoint, this);
            // A result with a parking type becomes a selectable lot; anything else is shown as a
            // plain pin.
            if (!Strs.isNullOrEmpty(info.getType())) {
                addParkingFromSearch(info);
            } else {
                mToposOverlay.setItem(item, mPinSelector);
            }
        }
    }

    @Override
    public void onOverlaySelected(final ParkingOverlayItem item) {
        mLastSelectedParking = item.getParkingEntity();
        mMap.getMapController().notifyRepaint();
        showInfoCard();
        YandexMetrica.reportEvent("map.parking-tapped");
    }

    /**
     * Opens the card for mLastSelectedParking; the caller must have set it. The info request is
     * cached per id for two minutes.
     */
    private void showInfoCard() {
        mSlidingUpPanel.setSlidingEnabled(true);
        if (mParkingDrawer.getVisibility() != View.VISIBLE) {
            Views.setVisible(mParkingDrawer);
            Views.setGone(mSearchContainer);
        }
        mStartAutoParking = false;
        requestParkingInfo(mLastSelectedParking.getId());
        // A hidden panel is opened in its progress state and the map centres on the lot.
        if (mSlidingUpPanel.isPanelHidden()) {
            showPanel();
            Views.setGone(mPay, mLeaveParking);
            mSlidingUpPanel.setPanelFullHeight();
            mParkingDrawer.setProgress(true);
            mMap.getMapController().setPositionAnimationTo(mLastSelectedParking.getGeoPoint());
        } else {
            // When anchored, the lot is not animated to; only mDefaultPoint is updated through
            // Maps.actualize.
            if (mSlidingUpPanel.isPanelAnchored()) {
                mDefaultPoint = Maps.actualize(mLastSelectedParking.getGeoPoint(), mMap);
            } else {
                mMap.getMapController().setPositionAnimationTo(mLastSelectedParking.getGeoPoint());
            }
            // After 500 ms, if the drawer still shows another lot or none, it switches to
            // progress; info that arrived in time leaves the card as is. For example tapping lot B
            // while lot A's card is shown turns it to progress unless B's data has loaded.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final ParkingInfoEntity entity = mParkingDrawer.getParkingInfo();
                    if (entity == null
                            || mLastSelectedParking == null
                            || null == mLastSelectedParking.getId()
                            || null == entity.getParking()
                            || !mLastSelectedParking.getId().equals(entity.getParking().getId())) {
                        Views.setGone(mPay, mLeaveParking);
                        mSlidingUpPanel.setPanelFullHeight();
                        mParkingDrawer.setProgress(true);
                        updateLocationButtonsPosition();
                    }
                }
            }, 500);
        }
    }

    /**
     * Keeps the my-car button at the same height as the location button after the card moves them.
     */
    private class UpdateMyLocationCarButton implements Runnable {

        @Override
        public void run() {
            if (mLocationMyCar.getY() != mLocation.getY()) {
                mLocationMyCar.setY(mLocation.getY());
            }
        }
    }

    /**
     * Clicks the button rather than calling the method, so the onClick path runs with its metric.
     */
    private class LocationMyCarClick implements Runnable {
        @Override
        public void run() {
            mLocationMyCar.performClick();
        }
    }

    /**
     * Runs every UPDATE_WARNING_DELAY while a payment is resolved and refreshes the timer warning;
     * it stops when the payment is missing, unresolved or, in post-pay mode, past its duration.
     */
    private class UpdateWarning implements Runnable {

        @Override
        public void run() {
            final PaymentStateEntity payment = getStorage().getPaymentState();
            if (null == payment || !Statuses.isResolved(payment.getStatus())) {
                return;
            }
            final PaymentStateEntity.StateTimer timer = payment.getTimer();
            // Remaining time is the duration minus the time since the timer started; a post-pay
            // session past its end stops the loop without touching state.
            if (payment.isPostPayMode()) {
                final long time = System.currentTimeMillis();
                final long duration = timer.getDuration() - (time - timer.getTime());
                if (0 > duration) {
                    return;
                }
                mTimer.showWarning(Integer.parseInt(Strs.formatMinutes(duration)));
            } else {
                final long now = System.currentTimeMillis();
                long duration = timer.getDuration() - (now - timer.getTime());
                // An expired prepaid parking clears the stored state, the parked buttons and the
                // card's paid flag, then stops.
                if (0 >= duration) {
                    getStorage().setPaymentState(null);
                    updateParkedButtons();
                    if (mLastInfoEntity != null) {
                        mLastInfoEntity.setPaid(false);
                    }
                    setParkingInfo(mLastInfoEntity);
                    return;
                }
                // A partial minute of at least one second rounds up: 125000 ms is 2 minutes plus
                // 5000 ms, so it shows 3. 60500 ms keeps its value since 500 ms is under a second.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                if (duration - TimeUnit.MINUTES.toMillis(minutes) >= TimeUnit.SECONDS.toMillis(1)) {
                    minutes++;
                    duration = TimeUnit.MINUTES.toMillis(minutes);
                }
                // Under a second left, for example 700 ms, is shown as one minute.
                if (duration < TimeUnit.SECONDS.toMillis(1)) {
                    duration = TimeUnit.MINUTES.toMillis(1);
                }
                // The warning appears only after the reminder time has passed and the reminder was
                // not changed by hand.
                if (timer.getRemind() < now && !payment.isRemindChangedManually()) {
                    mTimer.showWarning(Integer.parseInt(Strs.formatMinutes(duration)));
                }
            }
            mHandler.postDelayed(this, UPDATE_WARNING_DELAY);
        }

    }

    /**
     * Rebuilds the parked-state UI from Storage; it first hides the timer and car button, so every
     * call starts from the same state.
     */
    public void updateParkedButtons() {
        Views.setGone(mTimer, mLocationMyCar);
        mTimer.clearAnimation();
        mTimer.hideWarning();
        mLocationMyCar.clearAnimation();
        if (hasStartedParking()) {
            Views.setVisible(mTimer);
            final ParkingEntity parkingEntity = getStorage().getParkingEntity();
            if (null != parkingEntity) {
                parkingEntity.setIcon(getStorage().getOverlays().parkedOverlayDrawable());
                // If a different lot was drawn as parked before, it gets its normal icon back
                // before the new one is added as parked.
                if (mParkedCardEntity != null && !parkingEntity.equals(mParkedCardEntity)) {
                    clearParkingOverlayDrawable();
                }
                mParkingsOverlay.addParkedEntity(parkingEntity);
                mParkedCardEntity = parkingEntity;
                mMyLocationCarPoint = parkingEntity.getGeoPoint();
                Views.setVisible(mLocationMyCar);
            }
            Storage storage = getStorage();
            // The timer notice is shown once per install, tracked in Storage.
            if (!storage.isAlarmNoticeShowed()) {
                mTimer.showNotice();
                storage.setAlarmNoticeShowed(true);
            }
            // Starts the warning loop and aligns the car button with the location button.
            mHandler.post(new UpdateWarning());
            mHandler.post(new UpdateMyLocationCarButton());
        } else if (mParkedCardEntity != null) {
            clearParkingOverlayDrawable();
        }
    }

    /**
     * Flags are set before the request so InfoListener takes its selecting path; startPay also
     * clicks Pay once the card is filled.
     */
    public void startAndSelectParking(final String businessOid, final boolean startPay) {
        startPayAfterLoadParkingInfo = true;
        startPayAfterSearch = startPay;
        requestParkingInfo(businessOid);
    }

    /**
     * Requires mParkedCardEntity to be non-null; both callers check. The lot is re-added with the
     * normal icon for the current rounded zoom.
     */
    private void clearParkingOverlayDrawable() {
        mParkingsOverlay.removeParkedEntityIfNeed();
        mParkedCardEntity.setIcon(getStorage().getOverlays().parkingOverlayDrawable((int) mZoom));
        mParkingsOverlay.add(mParkedCardEntity, true);
        mParkedCardEntity = null;
    }

    @Override
    public void onMyLocationChange(final MyLocationItem item) {
        mMyLocationPoint = item.getGeoPoint();
        if (mInitialLocation) {
            final MapController ctrl = mMap.getMapController();
            mLocation.setState(LocationButton.STATE_FOUND);
            mInitialLocation = false;
            final Storage storage = getStorage();
            // The map centres on the user only the first time a location is ever found, as tracked
            // in Storage.
            if (!storage.isLocationFound()) {
                storage.setLocationFound(true);
                ctrl.setPositionAnimationTo(item.getGeoPoint(), DEFAULT_LOCATION_ZOOM);
                adjustZoomControls(ctrl);
            }
            searchForNearestParkingIfRequired(item);
        }
    }

    /**
     * Places both location buttons just above the card's current height.
     */
    private void updateLocationButtonsPosition() {
        final int y = mParkingDrawer.getHeight() - mLocation.getHeight() -
                mLocationMargin - mSlidingUpPanel.getPanelHeight();
        mLocation.setY(y);
        mLocationMyCar.setY(y);
    }

    @Override
    public void onOverlayUnselected() {
        mLastSelectedParking = null;
        // A running automatic search is cancelled together with its message when the selection is
        // dropped.
        if (mAutoParkingMode) {
            mNearestParkingRequest.cancel();
            hideParkingSearchNotification();
            mAutoParkingMode = false;
        }
        hidePanelAndPayButton();
    }

    @Override
    public void onParkingSyncComplete(String status) {
        updateParkedButtons();
    }

    /**
     * Called when the card is fully open: the search bar moves off screen and enters HIDDEN_STATE.
     * It expects the drawer to hold data whenever a lot is selected.
     */
    public void onParkingDrawerAnchored() {
        if (null != mLastSelectedParking) {
            mDefaultPoint = Maps.actualize(mLastSelectedParking.getGeoPoint(), mMap);
            mSearchBar.setY(-mSearchBar.getHeight());
            mSearchBar.setState(SearchBarView.HIDDEN_STATE);
            ParkingInfoEntity info = mParkingDrawer.getParkingInfo();
            final Map<String, Object> eventParams = new ImmutableMap.Builder<String, Object>()
                    .put("parking_id", info.getId())
                    .put("parking_name", info.getName())
                    .build();
            YandexMetrica.reportEvent("map.show-parking-fullcard", eventParams);
        }
    }

    /**
     * Returns true only when an active network exists and is CONNECTED; no active network gives
     * false.
     */
    public boolean isInternetConnected() {
        final ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            isConnected = activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        }
        return isConnected;
    }

    /**
     * Offline, a dialog offers a retry that calls this method again with the same view.
     */
    public void onParkingDrawerPay(final View v) {
        if (!isInternetConnected()) {
            new AlertDialog.Builder(RootActivity.this)
                    .setMessage(R.string.no_network_error)
                    .setCancelable(true)
                    .setNegativeButton(R.string.abort, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onParkingDrawerPay(v);
                        }
                    }).show();
        } else {
            final ParkingInfoEntity info = mParkingDrawer.getParkingInfo();
            Storage storage = getStorage();
            String token = storage.getToken();
            // The parking number is the last whitespace-separated word of the name, for example
            // "Parking 4021" gives "4021"; trailing spaces are dropped by split. The drawer's data
            // and name must be non-null here, even when no token exists.
            String[] split = info.getName().split("[\\s\\xA0]+"); //also splits on non-breaking whitespace
            String parkNumber = split[split.length - 1];
            // Without a token only a toast appears. A post-pay lot stores a payment state for the
            // card and opens the code scanner.
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(this, R.string.need_to_auth_before, Toast.LENGTH_SHORT).show();
            } else if (info.isPostPayPayment()) {
                // The button reads "scan": the ticket's code is added to the card's parking.
                final PaymentStateEntity state = new PaymentStateEntity();
                state.setParkingId(info.getId());
                state.setPaymentId(info.getPaymentId());
                state.setParkingName(info.getName());
                state.setParkingAddress(info.getAddress());
                storage.setPaymentState(state);
                startActivity(CodeScannerActivity.class);
            } else {
                // Otherwise the ParkingManager UI opens at the lot's location with its number, and
                // this activity listens for the resulting session changes.
                LatLng location = new LatLng(info.getLocation().getLat(), info.getLocation().getLon());
                parkingManager.useDarkTheme(false);
                parkingManager.setToken(token);
                parkingManager.parkingCookieAuthorizationUrl(this);
                parkingManager.setMetricaListener(this);
                parkingManager.openUi(location.latitude, location.longitude, parkNumber);
                parkingManager.setParkSessionChangeListener(this);
            }
        }
    }

    @Override
    public void onParkingRoute(final GeoPoint location) {
        final Intent intent = new Intent(ROUTE_ACTION);
        intent.putExtra(LAT_TO_EXTRA, location.getLat());
        intent.putExtra(LON_TO_EXTRA, location.getLon());
        // The route intent is started only when some activity resolves it; otherwise the link from
        // string resources opens in a browser.
        if (null != getPackageManager().resolveActivity(intent, 0)) {
            startActivity(intent);
        } else {
            final Uri uri = Uri.parse(getString(R.string.ya_navigator_app_link));
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        }
        YandexMetrica.reportEvent("map.route-tap");
    }

    @Override
    public void onPanelHandlerChanged(final View handler) {
        mSlidingUpPanel.setDragView(handler);
    }

    @Override
    public void onReportProblem(final String parkingId) {
        Intents.sendFeedbackEmail(this, getStorage(), parkingId);
        YandexMetrica.reportEvent("map.problem-message");
    }

    /**
     * Shared entry to the ParkingManager UI for the timer button, the SDK extras and, through
     * onCreate and onNewIntent, the extend and leave flows. Offline, it offers a retry with the
     * same view; online it opens the UI with zero coordinates and no parking number.
     */
    @Override
    public void onAlarmButtonClick(@Nullable final View v) {
        if (!isInternetConnected()) {
            new AlertDialog.Builder(RootActivity.this)
                    .setMessage(R.string.no_network_error)
                    .setCancelable(true)
                    .setNegativeButton(R.string.abort, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onAlarmButtonClick(v);
                        }
                    }).show();
        } else {
            YandexMetrica.reportEvent("map.timer");
            parkingManager.useDarkTheme(false);
            parkingManager.setToken(getStorage().getToken());
            parkingManager.parkingCookieAuthorizationUrl(this);
            parkingManager.setMetricaListener(this);
            parkingManager.openUi(0.0, 0.0);
        }
    }

    @Override
    public void onJamsButtonClick(final View v) {
        final MapController ctrl = mMap.getMapController();
        final boolean jams = !ctrl.isJamsVisible();
        ctrl.setJamsVisible(jams);
        mJams.setOn(jams);
        if (jams) {
            if (null != mRequestTraffic) {
                mHandler.removeCallbacks(mRequestTraffic);
            }
            requestTraffic();
            YandexMetrica.reportEvent("map.jams");
        }
        getStorage().setJamsEnabled(jams);
    }

    @Override
    public void onTileRemoved(final String key, final TileEntity entity) {
        final List<ParkingEntity> entities = ParkingEntity.fromTile(entity.getTile());
        mParkingsOverlay.remove(entities);
    }

    @Override
    public boolean onSearchRequested() {
        // Always returns true, so the system search UI never opens. The list opens only from state
        // DEFAULT_STATE.
        if (SearchBarView.DEFAULT_STATE == mSearchBar.getState()) {
            mSearchBar.getSearchView().requestFocus();
            showSearchFragment();
        }
        return true;
    }

    /**
     * Returns layout params only on the first call ever, tracked in Storage, and null on every
     * later call.
     */
    @Override
    public YPLBannerLayoutParams onPreStartPresentation(final Bundle bundle) {
        final Storage storage = getStorage();
        YPLBannerLayoutParams params = null;
        if (!storage.isBannerPresented()) {
            storage.setBannerPresented(true);
            params = new YPLBannerLayoutParams();
        }
        return params;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INITIAL_LOCATIOM_KEY, mInitialLocation);
        outState.putParcelable(LAST_INFO_KEY, mLastInfoEntity);
        outState.putParcelable(LAST_PARKING_KEY, mLastSelectedParking);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mInitialLocation = savedInstanceState.getBoolean(INITIAL_LOCATIOM_KEY);
        mLastInfoEntity = savedInstanceState.getParcelable(LAST_INFO_KEY);
        mLastSelectedParking = savedInstanceState.getParcelable(LAST_PARKING_KEY);
    }

    /**
     * Builds one request per tile of a grid starting at the top-left tile, stepping two tile units
     * and halving the coordinates. For tile (10, 6) with both counts at 2, the rows at y 6, 8 and
     * 10 give requests (5,3), (6,3), (5,4), (6,4), (5,5) and (6,5).
     */
    protected List<GetTileRequest> createParkingsRequests(final GeoPoint point, final MapController ctrl) {
        final List<GetTileRequest> requests = Colls.newArrayList();
        final int zoom = Math.round(ctrl.getZoomCurrent());
        // Each count is at least 2; the outer loop runs one more row than hTilesCount.
        final int vTilesCount = Math.max(Maps.vTilesCount(ctrl), 2);
        final int hTilesCount = Math.max(Maps.hTilesCount(ctrl), 2);
        final Tiles.Point tile = Tiles.toTileCoords(point, zoom);
        long x = tile.getX();
        long y = tile.getY();
        final Storage storage = getStorage();
        for (int j = 0; j <= hTilesCount; j++) {
            for (int i = 0; i < vTilesCount; i++) {
                requests.add(new GetTileRequest(this, x / 2, y / 2, zoom, null, storage));
                x += 2;
            }
            x = tile.getX();
            y += 2;
        }
        return requests;
    }

    /**
     * A successful traffic response updates the jams button and schedules the next refresh five
     * minutes later; a failure ends this refresh chain.
     */
    private class TrafficListener extends NopRequestListener<TrafficEntity> {

        @Override
        public void onRequestSuccess(final TrafficEntity traffic) {
            mJams.setTrafficEntity(traffic);
            mRequestTraffic = new RequestTraffic();
            mHandler.postDelayed(mRequestTraffic, REQUEST_JAMS_DELAY);
        }

    }

    /**
     * Reads the top-left corner when it runs, so a delayed load uses the viewport at that moment.
     */
    private class RequestTiles implements Runnable {

        @Override
        public void run() {
            final GeoPoint top = Maps.getTopLeft(mMap);
            requestTiles(top, mMap.getMapController());
        }

    }

    /**
     * Turns each loaded tile into lot entities for the current rounded zoom; results go to this
     * activity's onRequestSuccess(Parkings).
     */
    private class TileListener extends NopRequestListener<TileEntity> {

        @Override
        public void onRequestSuccess(final TileEntity tileEntity) {
            final int zoom = Math.round(mMap.getMapController().getZoomCurrent());
            final Overlays overlays = getStorage().getOverlays();
            final GetParkingsRequest request = new GetParkingsRequest(overlays, tileEntity, zoom);
            // Null cache key, zero lifetime and offline mode run the parse locally without
            // caching.
            final CachedSpiceRequest<Parkings> spiceRequest = new CachedSpiceRequest<Parkings>(request, null, 0);
            spiceRequest.setOffline(true);
            getSpiceManager().execute(spiceRequest, RootActivity.this);
        }

    }

    @Override
    public boolean isAbleToAnnouncements() {
        return true;
    }

    /**
     * The count is taken up front because popBackStack is asynchronous and the entry count does
     * not drop until the pops run.
     */
    private void popBackStackAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        while (backStackEntryCount > 0) {
            fragmentManager.popBackStack();
            backStackEntryCount--;
        }
    }

    /**
     * Each call posts its own run 1000 ms later; each run then cancels the batch the previous run
     * started.
     */
    private void requestTiles() {
        mHandler.postDelayed(new RequestTiles(), REQUEST_TILES_DELAY);
    }

    /**
     * Cancels the previous batch so only tiles for the newest viewport report back.
     */
    protected void requestTiles(final GeoPoint topLeft, final MapController ctrl) {
        cancelRequests(mTileRequests);
        mTileRequests = createParkingsRequests(topLeft, ctrl);
        processRequests(mTileRequests);
    }

    protected void cancelRequests(final List<? extends SpiceRequest<?>> requests) {
        if (null == requests) {
            return;
        }
        for (final SpiceRequest<?> spiceRequest : requests) {
            spiceRequest.cancel();
        }
    }

    /**
     * Each tile is cached under its tile key for four minutes, so revisiting an area reuses the
     * loaded data.
     */
    protected void processRequests(final List<GetTileRequest> requests) {
        if (null == requests) {
            return;
        }
        for (final GetTileRequest request : requests) {
            final String cacheKey = request.getTileKey();
            getSpiceManager().execute(request, cacheKey, TILE_CACHE_MAX_TIME, new TileListener());
        }
    }

    /**
     * The city id of the current map area is stored and sent with the request.
     */
    protected void requestTraffic() {
        mCurrentCityId = Maps.getCurrentCityId(mMap);
        mTrafficRequest.setCurrentCityId(mCurrentCityId);
        execute(mTrafficRequest, new TrafficListener());
    }

    /**
     * Refreshes only with jams on and only after the city changed, for example moving from city 1
     * to city 2; the pending periodic refresh is removed first.
     */
    protected void requestTrafficIfNeed() {
        if (!mJams.isOn()) {
            return;
        }
        final int currentCity = mCurrentCityId;
        mCurrentCityId = Maps.getCurrentCityId(mMap);
        if (currentCity != mCurrentCityId) {
            if (null != mRequestTraffic) {
                mHandler.removeCallbacks(mRequestTraffic);
            }
            requestTraffic();
        }
    }

    private class RequestTraffic implements Runnable {

        @Override
        public void run() {
            requestTraffic();
        }

    }

    /**
     * The injected request is reused with a new id; its response is cached under that id for two
     * minutes.
     */
    private void requestParkingInfo(final String businessOid) {
        mInfoRequest.setId(businessOid);
        execute(mInfoRequest, businessOid, PARKING_INFO_CACHE_MAX_TIME, new InfoListener());
    }

    /**
     * The message names the lot of the running payment, so a payment state must exist; Proceed
     * leads to onPositiveButtonClicked with the cancel-and-pay code.
     */
    protected void showLeaveParkingAndPayAnotherAlert() {
        final FragmentManager fm = getSupportFragmentManager();
        final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, fm);
        final String template = getString(R.string.leave_parking_message);
        final String message = String.format(template, getStorage().getPaymentState().getParkingName());
        builder.setMessage(message);
        builder.setPositiveButtonText(R.string.proceed).setNegativeButtonText(R.string.abort);
        builder.setRequestCode(DIALOG_CODE_CANCEL_AND_PAY_ANOTHER_PARKING).show();
    }

    /**
     * Same flow as onAlarmButtonClick without its metric: offline a retry dialog, online the
     * ParkingManager UI with zero coordinates.
     */
    protected void showLeaveParkingAlert() {
        if (!isInternetConnected()) {
            new AlertDialog.Builder(RootActivity.this)
                    .setMessage(R.string.no_network_error)
                    .setCancelable(true)
                    .setNegativeButton(R.string.abort, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showLeaveParkingAlert();
                        }
                    }).show();
        } else {
            parkingManager.useDarkTheme(false);
            parkingManager.setToken(getStorage().getToken());
            parkingManager.parkingCookieAuthorizationUrl(this);
            parkingManager.setMetricaListener(this);
            parkingManager.openUi(0.0, 0.0);
        }
    }

    /**
     * Clears pins, the automatic search and the card, fills the list with history, and hides the
     * location and zoom-in buttons until focus leaves.
     */
    protected void showSearchFragment() {
        mToposOverlay.clear();
        hideParkingSearchNotification();
        mAutoParkingMode = false;
        hidePanelAndPayButton();
        mSearchListFragment.setTitle(getString(R.string.searched_before));
        mSearchListFragment.setItems(getStorage().getSearchItems(), false);
        Views.setInvisible(mLocation, mZoomIn);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Replaced without a back-stack entry, so Back and focus loss remove it by hand.
        ft.replace(R.id.container, mSearchListFragment);
        ft.commit();
    }

    /**
     * Zoom is rounded now, but the buttons change on the next UI pass; for example 16.6 rounds to
     * 17 and disables zoom in.
     */
    protected void adjustZoomControls(final MapController ctrl) {
        final float zoom = Math.round(ctrl.getZoomCurrent());
        mZoomControls.post(new Runnable() {

            @Override
            public void run() {
                if (MIN_ZOOM >= zoom) {
                    Views.setDisabled(mZoomOut);
                } else {
                    Views.setEnabled(mZoomOut);
                }
                if (MAX_ZOOM <= zoom) {
                    Views.setDisabled(mZoomIn);
                } else {
                    Views.setEnabled(mZoomIn);
                }
            }
        });
    }

    /**
     * Enables and fades in, or disables and fades out, the map buttons; the car and timer buttons
     * animate only while visible.
     */
    protected void showButtons(final boolean show) {
        final Animation animation;
        if (show) {
            animation = mFadeIn;
            Views.setEnabled(mJams, mTimer, mZoomIn, mZoomOut, mLocationMyCar);
        } else {
            animation = mFadeOut;
            Views.setDisabled(mJams, mTimer, mZoomIn, mZoomOut, mLocationMyCar);
        }
        mJams.startAnimation(animation);
        mLocation.startAnimation(animation);
        if (Views.isVisible(mLocationMyCar)) {
            mLocationMyCar.startAnimation(animation);
        }
        if (Views.isVisible(mTimer)) {
            mTimer.startAnimation(animation);
        }
        mZoomControls.startAnimation(animation);
    }

    /**
     * True only when the stored payment's lot id equals the selected lot and its timer has
     * started; unlike hasStartedParking this does not check remaining time.
     */
    protected boolean isSelectedParkingPaid() {
        boolean isPaid = false;
        final PaymentStateEntity paymentState = getStorage().getPaymentState();
        if (null != paymentState) {
            final String paymentStateParkingId = paymentState.getParkingId();
            if (null != paymentStateParkingId && mLastSelectedParking != null
                    && paymentStateParkingId.equals(mLastSelectedParking.getId())) {
                final PaymentStateEntity.StateTimer timer = paymentState.getTimer();
                if (null != timer && timer.isStarted()) {
                    isPaid = true;
                }
            }
        }
        return isPaid;
    }

    /**
     * Keeps results whose distance does not exceed mRadius, in the set's order.
     */
    protected List<ParkingInfoEntity> findAllWithinCircle(final SortedSet<ParkingInfoEntity> parkings) {
        final List<ParkingInfoEntity> within = Colls.newArrayList();
        for (final ParkingInfoEntity info : parkings) {
            if (mRadius >= info.getDistance()) {
                within.add(info);
            }
        }
        return within;
    }

    /**
     * The icon is sized for zoom 14, the zoom a search result is shown at. Fields are set at once,
     * while after 500 ms the card opens with the search data and a fresh info request refines it.
     */
    protected void addParkingFromSearch(final ParkingInfoEntity info) {
        final ParkingEntity parking = info.getParking();
        ParkingEntity existedParking = mParkingsOverlay.findParking(parking.getGeoPoint());
        if (null == existedParking) {
            parking.setIcon(getStorage().getOverlays().parkingOverlayDrawable(14));
            mParkingsOverlay.addIfNotExists(parking);
        }
        mParkingsOverlay.setSelected(parking);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showPanel();
                setParkingInfo(info);
                requestParkingInfo(info.getId());
            }
        }, 500);
        mLastInfoEntity = info;
        mLastSelectedParking = parking;
    }

    /**
     * A null entity puts the card into its progress state. Otherwise the card is filled and the
     * pay and leave buttons are chosen from the lot's type, its paid flag and whether a parking is
     * running.
     */
    protected void setParkingInfo(final ParkingInfoEntity info) {
        if (info == null) {
            mParkingDrawer.setProgress(true);
            Views.setGone(mPay, mLeaveParking);
            mSlidingUpPanel.setPanelFullHeight();
        } else {
            mParkingDrawer.setParkingInfo(info, carname);
            mSlidingUpPanel.showPanel();
            // For an app-payable lot in an opened card: paid shows Leave; unpaid with no parking
            // running shows Pay, labelled scan for post-pay lots; a parking running elsewhere
            // shows neither.
            if (!info.isFree()
                    && info.isPaymentByApp()
                    && mParkingDrawerOpened) {
                Views.setEnabled(mPay);
                if (info.isPaid()) {
                    Views.setVisible(mLeaveParking);
                    Views.setGone(mPay);
                } else {
                    if (!hasStartedParking()) {
                        Views.setVisible(mPay);
                        Views.setGone(mLeaveParking);
                        if (info.isPostPayPayment()) {
                            mPay.setText(R.string.scan);
                        } else {
                            mPay.setText(R.string.pay);
                        }
                    } else {
                        Views.setGone(mPay);
                        Views.setGone(mLeaveParking);
                    }
                }
                mSlidingUpPanel.setPanelFullHeight();
            } else {
                // Outside that case, a paid lot with a running parking shows Leave, an app-payable
                // lot shows Pay with its label unchanged, and any other lot shows no button at a
                // shorter card height.
                if (hasStartedParking() && info.isPaid()) {
                    Views.setVisible(mLeaveParking);
                    Views.setGone(mPay);
                    mSlidingUpPanel.setPanelFullHeight();
                } else if (!info.isFree() && info.isPaymentByApp()) {
                    Views.setGone(mPay, mLeaveParking);
                    Views.setVisible(mPay);
                    mSlidingUpPanel.setPanelFullHeight();
                } else {
                    Views.setGone(mPay, mLeaveParking);
                    mSlidingUpPanel.setPanelShortHeight();
                }
            }
            updateLocationButtonsPosition();
        }
    }

    public void searchForNearestParking() {
        // If the search bar must return to DEFAULT_STATE, the next step waits 1000 ms. A visible panel
        // is hidden after that, and the search then waits 2000 ms. With both, the panel hides at
        // 1000 ms and the search runs at 2000 ms.
        long timeout = 0;
        if (null != mSearchBar) {
            if (mSearchBar.getState() != SearchBarView.DEFAULT_STATE) {
                mSearchBar.setState(SearchBarView.DEFAULT_STATE);
                timeout = REQUEST_TILES_DELAY;
            }
        }
        if (!mSlidingUpPanel.isPanelHidden()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSlidingUpPanel.hidePanel();
                }
            }, timeout);
            timeout = REQUEST_TILES_DELAY *2;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The automatic mode is re-enabled here because user actions may have cleared it.
                mStartAutoParking = true;
                searchForNearestParkingIfRequired();
            }
        }, timeout);
    }

    /**
     * Without an overlay or a fix, mInitialLocation is set so the next fix in onMyLocationChange
     * starts the search.
     */
    public void searchForNearestParkingIfRequired() {
        if (mLocationOverlay != null) {
            MyLocationItem item = mLocationOverlay.getMyLocationItem();
            if (item != null) {
                searchForNearestParkingIfRequired(item);
            } else {
                mInitialLocation = true;
            }
        } else {
            mInitialLocation = true;
        }
    }

    /**
     * Does nothing for a null item.
     */
    public void searchForNearestParkingIfRequired(final MyLocationItem item) {
        if (null == item) {
            return;
        }
        // No search while a parking runs, a card is shown, auto mode is off or the device moves
        // faster than DEFAULT_SPEED.
        if (hasStartedParking()
                || !mSlidingUpPanel.isPanelHidden()
                || !mStartAutoParking
                || DEFAULT_SPEED < item.getSpeed()) {
            return;
        }
        mAutoParkingMode = true;
        notifyParkingSearchInProgress();
        // Radius and a copy of the position are kept for the listener, which measures distances
        // and frames the result with them.
        mRadius = item.getRadius();
        mSearchLocation = new GeoPoint(item.getGeoPoint().getLat(), item.getGeoPoint().getLon());
        mNearestParkingRequest = new GetNearestParkingRequest(this, null,
                mSearchLocation.getLon(), mSearchLocation.getLat(), getString(R.string.parking));
        execute(mNearestParkingRequest, new NearestParkingListener());
    }

    /**
     * Uses a fresh request and ParkingRequestListener, so the result is stored as the parked lot
     * instead of only shown.
     */
    public void requestParkingAtLocation(GeoPoint point) {
        execute(new GetNearestParkingRequest(this, null,
                point.getLon(), point.getLat(), getString(R.string.parking)), new ParkingRequestListener());
    }

    public void hidePanelAndPayButton() {
        Views.setGone(mPay, mLeaveParking);
        mSlidingUpPanel.hidePanel();
    }

    /**
     * Also marks the card as opened, which setParkingInfo needs to show the pay buttons in its
     * first branch.
     */
    public void showPanel() {
        mParkingDrawerOpened = true;
        mSlidingUpPanel.showPanel();
    }

    /**
     * Replaces the drawer with the progress message inside the panel and opens it.
     */
    public void notifyParkingSearchInProgress() {
        Views.setGone(mParkingDrawer);
        Views.setVisible(mSearchContainer, mSearchProgressView);
        mSearchMessage.setText(mSearchInProgress);
        showPanel();
    }

    public void notifyParkingNotFound() {
        Views.setGone(mSearchProgressView, mParkingDrawer);
        mSearchMessage.setText(mNoAvailableParkings);
        Views.setVisible(mSearchContainer);
    }

    /**
     * Re-enables sliding, which onPanelCollapsed disables while the message is shown.
     */
    public void hideParkingSearchNotification() {
        mSlidingUpPanel.setSlidingEnabled(true);
        Views.setVisible(mParkingDrawer);
        Views.setGone(mSearchContainer);
    }

    /**
     * Added to the back stack so Back removes the intro.
     */
    private void showStartFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment startFragment = new StartFragment();
        ft.add(R.id.root_container, startFragment);
        ft.addToBackStack(StartFragment.TAG);
        ft.commit();
    }

    /**
     * Added under its tag, which getUserSettingsFragment uses to find it again.
     */
    public void showUserSettingsFragment(final UserSettingsFragment.SettingsAction settingsAction) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.root_container, UserSettingsFragment.newInstance(settingsAction), UserSettingsFragment.TAG);
        ft.addToBackStack(UserSettingsFragment.TAG);
        ft.commit();
    }

    @Override public UserSettingsFragment getUserSettingsFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentByTag(UserSettingsFragment.TAG);
        return fragment != null ? (UserSettingsFragment) fragment : null;
    }

    /**
     * Requests three banner types; each response merges into the stored queue and may show a
     * banner.
     */
    private void processAdfoxBanners() {
        loadAdFoxBanner(AdfoxRequestType.ALWAYS);
        loadAdFoxBanner(AdfoxRequestType.ONCE_PER_DAY);
        loadAdFoxBanner(AdfoxRequestType.CUSTOM);
    }

    private void loadAdFoxBanner(AdfoxRequestType adfoxRequestType) {
        mAdfoxDataRequest = new GetAdfoxDataRequest(this, adfoxRequestType);
        execute(mAdfoxDataRequest, new AdfoxDataListener());
    }

    /**
     * Banners without id, image or text are skipped. Constant banners are always queued; others
     * only if their id is not yet in the shown set.
     */
    private void initBannersQueue(AdfoxEntities adfoxEntities) {
        Queue<AdfoxEntity> bannerQueue = getStorage().getBannersQueue();
        for (AdfoxEntity adfoxEntity : adfoxEntities.getAdfoxEntities()) {
            String bannerId = adfoxEntity.getBannerId();
            if (Strs.isNullOrEmpty(bannerId)) {
                continue;
            }
            if (Strs.isNullOrEmpty(adfoxEntity.getImageUrl())
                    || Strs.isNullOrEmpty(adfoxEntity.getText())) {
                continue;
            }
            if (adfoxEntity.isConst()) {
                bannerQueue.add(adfoxEntity);
            } else {
                Set<String> adfoxShowedBannersIds = getStorage().getAdfoxShowedBannersIds();
                if (!adfoxShowedBannersIds.contains(bannerId)) {
                    bannerQueue.add(adfoxEntity);
                }
            }
        }
        getStorage().setBannerQueue(bannerQueue);
    }

    /**
     * Shows at most one banner per call and only when none is on screen; ids of non-constant
     * banners are added to the shown set.
     */
    private void showBannerIfNeed() {
        Queue<AdfoxEntity> bannerQueue = getStorage().getBannersQueue();
        if (!bannerQueue.isEmpty() && !AdfoxDialogFragment.isShowed()) {
            AdfoxEntity adfoxEntity = bannerQueue.poll();
            AdfoxDialogFragment.show(this, adfoxEntity);
            if (!adfoxEntity.isConst()) {
                Set<String> adfoxShowedBanners = getStorage().getAdfoxShowedBannersIds();
                adfoxShowedBanners.add(adfoxEntity.getBannerId());
            }
        }
    }

    private class AdfoxDataListener extends NopRequestListener<AdfoxEntities> {

        @Override
        public void onRequestSuccess(AdfoxEntities adfoxEntities) {
            initBannersQueue(adfoxEntities);
            showBannerIfNeed();
        }

    }

    /**
     * True only with a started timer and time left. For example a one-hour duration started
     * 4000000 ms ago gives 3600000 - 4000000 < 0, so false.
     */
    private boolean hasStartedParking() {
        boolean hasStartedParking = false;
        PaymentStateEntity paymentState = getStorage().getPaymentState();
        if (paymentState != null) {
            PaymentStateEntity.StateTimer timer = paymentState.getTimer();
            long duration = 0L;
            if (timer != null) {
                duration = timer.getDuration() - (System.currentTimeMillis() - timer.getTime());
            }
            hasStartedParking = timer != null && paymentState.getTimer().isStarted() && duration > 0L;
        }
        return hasStartedParking;
    }

    /**
     * Builds the auth config and login, then fetches the URL off the main thread through
     * AuthUrlTask.
     */
    @Override
    public void requestAuthUrl(ParkingManager.AuthorizationUrlConsumer authorizationUrlConsumer, String redirectUrl) {
        AmConfig amConfig = NetModule.Auth.generate(this, getStorage(), AUTH_TYPE_LOGIN);
        String login = getStorage().getLogin();
        new AuthUrlTask(authorizationUrlConsumer, amConfig, login, redirectUrl).execute();
    }

    @Override
    public void onReportEvent(String eventName) {
        YandexMetrica.reportEvent(eventName);
    }

    /**
     * Values are joined with commas into one string; a null array reports nothing.
     */
    @Override
    public void onReportEvent(String eventName, String... jsonValue) {
        if (jsonValue != null) {
            YandexMetrica.reportEvent(eventName, TextUtils.join(",", jsonValue));
        }
    }

    @Override
    public void onReportEvent(String eventName, Map<String, Object> attributes) {
        YandexMetrica.reportEvent(eventName, attributes);
    }

    /**
     * Mirrors ParkingManager sessions into Storage. The first session counts only when ACTIVE with
     * a begin time; then the stored payment state is rebuilt and the parked UI shown. Any other
     * input clears the stored parking state.
     */
    @Override
    public void onSessionStatus(@Nullable ArrayList<ParkSession> parkSessions) {
        final Storage storage = getStorage();
        ParkingInfoEntity info = mParkingDrawer.getParkingInfo();
        final PaymentStateEntity state = new PaymentStateEntity();
        final PaymentStateEntity prevPayment = storage.getPaymentState();
        if (parkSessions != null && !parkSessions.isEmpty()) {
            ParkSession parkSession = parkSessions.get(0);
            if (parkSession.getStatus() == ParkStatusEnum.ACTIVE && parkSession.getBeginTimeWithTimezone() != null) {
                long leftTimeInMillis;
                Coords coordinates = null;
                Park parking = parkSession.getParking();
                if (parking != null) coordinates = parking.getCoordinates();
                // An empty card is rebuilt from the previous payment state; a card showing a
                // different lot than the stored payment makes the method return without changes.
                if (info == null) {
                    info = new ParkingInfoEntity();
                    info.setPaid(true);
                    if (prevPayment != null) {
                        info.setId(prevPayment.getParkingId());
                        info.setParkingId(prevPayment.getPaymentId());
                        info.setName(prevPayment.getParkingName());
                        info.setAddress(prevPayment.getParkingAddress());
                        info.setParking(storage.getParkingEntity());
                        LatLng latLng = storage.getUserLocationWhenParkingStarted();
                        if (latLng != null) {
                            info.setLocation(new GeoPoint(latLng.latitude, latLng.longitude));
                        } else {
                            info.setLocation(null);
                        }
                    }
                } else {
                    if (prevPayment != null
                            && info.getParking() != null
                            && !info.getParking().getId().equals(prevPayment.getParkingId())) {
                        return;
                    }
                }
                // When the session has coordinates but no lot is stored, the nearest lot there is
                // fetched and ParkingRequestListener stores it.
                if (coordinates != null && getStorage().getParkingEntity() == null) {
                    GeoPoint point = new GeoPoint(coordinates.getLatitude(), coordinates.getLongitude());
                    mSearchLocation = point;
                    requestParkingAtLocation(point);
                }

                // The vehicle synonym is preferred; an empty one falls back to its number.
                if (parkSession.getVehicle() != null) {
                    String carName = parkSession.getVehicle().getSynonym();
                    if (TextUtils.isEmpty(carName)) carName = parkSession.getVehicle().getNumber();
                    this.carname = carName;
                }

                info.setPaid(true);
                state.setParkingId(info.getId());
                state.setPaymentId(info.getPaymentId());
                state.setParkingName(info.getName());
                state.setStatus("status_resolved");
                state.setStatusShowed(true);
                state.setParkingAddress(info.getAddress());
                PaymentStateEntity.StateTimer timer = new PaymentStateEntity.StateTimer();
                timer.setStarted(true);
                timer.setTime(parkSession.getBeginTimeWithTimezone().getTime());
                // The stored value is the session length, end minus begin, for example a session
                // from 10:00 to 11:00 gives 3600000.
                leftTimeInMillis = parkSession.getEndTimeWithTimezone().getTime() - parkSession.getBeginTimeWithTimezone().getTime();
                timer.setSecondsLeftInMillis(leftTimeInMillis);
                state.setTimer(timer);
                storage.setPaymentState(state);
                mAlarms.setUpdateTimerAlarm();
                storage.setCurrentCityUser(Maps.getCity(mMyLocationPoint));
                storage.setChosenParkingName(info.getName());
                storage.setParkingEntity(info.getParking());
                // The current fix is preferred over the card's location as the place where the
                // parking started.
                LatLng latLng = null;
                if (mMyLocationPoint != null) {
                    latLng = new LatLng(mMyLocationPoint.getLat(), mMyLocationPoint.getLon());
                } else if (info.getLocation() != null) {
                    latLng = new LatLng(info.getLocation().getLat(), info.getLocation().getLon());
                }
                storage.setUserLocationWhenParkingStarted(latLng);
                updateParkedButtons();
                setParkingInfo(info);
                onLocationMyCarClick();
                if (mLastInfoEntity != null) mLastInfoEntity.setPaid(true);
                return;
            }
        }
        // Clearing path: notification, stored location, payment state, chosen name and parked lot
        // are reset and the card loses its paid flag.
        Notifications.clearTimer(this);
        storage.setUserLocationWhenParkingStarted(null);
        storage.setPaymentState(null);
        storage.setCurrentCityUser(Maps.getCity(mMyLocationPoint));
        storage.setChosenParkingName(null);
        storage.setParkingEntity(null);
        if (mLastInfoEntity != null) mLastInfoEntity.setPaid(false);
        getStorage().setTimerVisible(true);
        // Runs after the current callback; if a payment state was written in the meantime, the
        // selection is dropped, then the card and buttons are refreshed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (storage.getPaymentState() != null) {
                    onOverlayUnselected();
                }
                setParkingInfo(mLastInfoEntity);
                updateParkedButtons();
            }
        });
    }

    /**
     * Fetches the authorization URL in the background and passes it to the consumer on the main
     * thread; failures are kept in the fields and give a null URL.
     */
    private class AuthUrlTask extends AsyncTask {
        private final ParkingManager.AuthorizationUrlConsumer authorizationUrlConsumer;
        private final AmConfig config;
        private final String accountName;
        private final String redirectUrl;
        Exception mException;
        boolean mHasPinningError;

        AuthUrlTask(ParkingManager.AuthorizationUrlConsumer authorizationUrlConsumer, AmConfig amConfig, String login, String redirectUrl) {
            this.authorizationUrlConsumer = authorizationUrlConsumer;
            this.config = amConfig;
            this.accountName = login;
            this.redirectUrl = redirectUrl;
        }

        /**
         * Each of the three exception types is stored; for IllegalStatusException the pinning flag
         * is recorded too.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String authUrl = null;
            try {
                authUrl = YandexAccountManager.from(RootActivity.this).getAuthUrl(config, accountName, redirectUrl, RootActivity.this);
            } catch (EmptyXTokenException e) {
                mException = e;
            } catch (IllegalStatusException ex) {
                mException = ex;
                mHasPinningError = ex.isSslPinningError();
            } catch (AmException e) {
                mException = e;
            }
            return authUrl;
        }

        /**
         * Passes the URL, or null after any failure, to the consumer.
         */
        @Override
        protected void onPostExecute(Object o) {
            this.authorizationUrlConsumer.onAuthUrl((String) o);
        }
    }
}
