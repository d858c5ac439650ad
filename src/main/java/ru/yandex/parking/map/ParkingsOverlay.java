/*
 * Keeps the parking markers on the map. Items are stored in a map keyed by each geo point's string
 * form, which is how lookup, replacement and removal find them. Each marker is in either the
 * shared base state or the shared selected state, and mLastSelected tracks the one most recently
 * selected. The parked entity is protected: add and remove ignore any parking with its id unless
 * it goes through the parked-item path. Taps reach onSingleTapUp through a TapUpOverlay, which
 * hit-tests the markers, updates their states and notifies the optional selection listener.
 */
package ru.yandex.parking.map;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Maps;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class ParkingsOverlay implements TapUpOverlay.OnSingleTapUpListener {

    /**
     * Converted to pixels in the constructor; at a density of 2.0, 150 dp becomes 300 px.
     */
    private static final int PADDING_IN_DP = 150;

    private Context mContext;
    private OverlayManager mManager;
    private MapController mController;
    private Map<String, ParkingOverlayItem> mOverlayItems;
    private TapUpOverlay mOverlay;
    private OnOverlaySelectedListener mSelectedListener;

    /**
     * One instance of each state is shared by all items, so comparing a state by identity tells
     * whether an item is selected.
     */
    private final ParkingOverlayState mSelectedState;
    private final ParkingOverlayState mBaseState;

    private ParkingOverlayItem mLastSelected;
    private int mPaddingInPx;

    private ParkingEntity mParkedEntity;
    private ParkingOverlayItem mParkedOverlayItem;

    public ParkingsOverlay(MapView mapView, Context context) {
        this.mContext = context;
        this.mOverlayItems = Colls.newHashMap();
        this.mController = mapView.getMapController();
        this.mManager = mController.getOverlayManager();
        this.mOverlay = new TapUpOverlay(mController);
        this.mOverlay.setTapListener(this);
        // Registers this object as the tap listener and adds the tap overlay to the map's manager,
        // so taps start arriving as soon as the constructor returns.
        this.mManager.addOverlay(mOverlay);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        this.mSelectedState = new SelectedParkingOverlayState(metrics);
        this.mBaseState = new BaseParkingOverlayState(metrics);

        this.mPaddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_IN_DP, context.getResources().getDisplayMetrics());
    }

    public static boolean isOutOfBounds(MapController controller, GeoPoint point, int padding) {
        return !Maps.isOnScreen(controller, point, padding);
    }

    public static boolean isOutOfBounds(MapController controller, GeoPoint point) {
        return !Maps.isOnScreen(controller, point);
    }

    /**
     * Passes exists() as the replace flag, so an item already at that point is removed and
     * rebuilt, and a new point is simply added.
     */
    public void addIfNotExists(ParkingEntity parking) {
        add(parking, exists(parking));
    }

    public void add(ParkingEntity parking, boolean replace) {
        add(parking, replace, false);
    }

    /**
     * Skips any parking whose id matches the parked entity unless this call adds the parked item
     * itself, so ordinary refreshes cannot replace the parked marker.
     */
    public void add(ParkingEntity parking, boolean replace, boolean isParkedItem) {
        if (isParkedItem || mParkedEntity == null || !mParkedEntity.getId().equals(parking.getId())) {
            if (replace) {
                remove(parking);
            }

            final ParkingOverlayItem overlayItem = new ParkingOverlayItem(parking);
            overlayItem.setState(mBaseState);

            if (isParkedItem) {
                mParkedOverlayItem = overlayItem;
            }

            // The key is the geo point's string, so every later lookup must use a point whose
            // string form is the same.
            mOverlayItems.put(parking.getGeoPoint().toString(), overlayItem);
            mOverlay.addOverlayItem(overlayItem);

            // keep the selection when the previously selected item is re-added
            if (isLastSelected(overlayItem)) {
                overlayItem.setState(mSelectedState);
                mLastSelected = overlayItem;
            }

            // Styling is applied after the possible switch to the selected state, so the drawable
            // matches whichever state the item ends up in.
            overlayItem.adjustToState();
            mController.notifyRepaint();
        }
    }

    public void remove(List<ParkingEntity> parkings) {
        if (!CollectionUtils.isEmpty(parkings)) {
            for (ParkingEntity parking : parkings) {
                remove(parking);
            }
        }
    }

    /**
     * Ignores the parked entity's id for the same reason as add; removeParkedEntityIfNeed clears
     * mParkedEntity first so that the parked item can be removed.
     */
    public void remove(ParkingEntity parking) {
        if (mParkedEntity == null || !mParkedEntity.getId().equals(parking.getId())) {
            String key = parking.getGeoPoint().toString();
            OverlayItem removedItem = mOverlayItems.get(key);
            if (removedItem != null) {
                mOverlayItems.remove(key);
                mOverlay.removeOverlayItem(removedItem);
            }
        }
    }

    /**
     * After the reset, the parked marker is added again, and then the previously selected parking
     * if it was still in the selected state. If that parking is the parked one, the second add is
     * skipped by the id guard, but the parked add has already restored its selection through
     * isLastSelected.
     */
    public void clear() {
        mOverlayItems = Colls.newHashMap();
        mOverlay.clearOverlayItems();

        if (mParkedEntity != null) {
            addParkedEntity(mParkedEntity);
        }

        if (mLastSelected != null) {
            if (mLastSelected.getState() == mSelectedState) {
                add(mLastSelected.getParkingEntity(), false, false);
            }
        }
    }


    @Override
    public void onSingleTapUp(float x, float y) {
        ParkingOverlayItem selectedOverlay = findSelectedParking(x, y);
        if (selectedOverlay == null) {
            if (mLastSelected != null) {
                mLastSelected.setState(mBaseState);
                mLastSelected.adjustToState();
            }

            if (mSelectedListener != null) {
                mSelectedListener.onOverlayUnselected();
            }
        } else {
            // Only a different previous item is reset, so tapping the selected marker again keeps
            // it selected and notifies the listener once more.
            if (mLastSelected != null && !mLastSelected.equals(selectedOverlay)) {
                mLastSelected.setState(mBaseState);
                mLastSelected.adjustToState();
            }

            selectedOverlay.setState(mSelectedState);
            selectedOverlay.adjustToState();
            setLastSelected(selectedOverlay);

            if (mSelectedListener != null) {
                mSelectedListener.onOverlaySelected(selectedOverlay);
            }
        }
    }

    /**
     * Unlike setUnselected, this notifies the listener, and does so only when something had been
     * selected.
     */
    public void clearSelection() {
        if (mLastSelected != null) {
            mLastSelected.setState(mBaseState);
            mLastSelected.adjustToState();

            if (mSelectedListener != null) {
                mSelectedListener.onOverlayUnselected();
            }
        }
    }

    public void setUnselected() {
        if (mLastSelected != null) {
            mLastSelected.setState(mBaseState);
            mLastSelected.adjustToState();
        }
    }

    /**
     * The parking must already have an item at its geo point; the previous selection is reset to
     * base first.
     */
    public void setSelected(ParkingEntity parking) {
        ParkingOverlayItem overlay = mOverlayItems.get(parking.getGeoPoint().toString());
        if (mLastSelected != null && !mLastSelected.equals(overlay)) {
            mLastSelected.setState(mBaseState);
            mLastSelected.adjustToState();
        }

        overlay.setState(mSelectedState);
        overlay.adjustToState();
        setLastSelected(overlay);
    }

    public boolean exists(ParkingEntity parking) {
        OverlayItem item = mOverlayItems.get(parking.getGeoPoint().toString());
        return item != null;
    }

    public ParkingEntity findParking(GeoPoint point) {
        ParkingOverlayItem overlayItem = mOverlayItems.get(point.toString());
        return overlayItem == null ? null : overlayItem.getParkingEntity();
    }

    /**
     * Scans the items in hash-map order and returns the first hit, whether from the item's
     * rectangle bounds or from the radius check in Maps.isPositionOnPointRadius; items with no
     * screen point yet are skipped.
     */
    protected ParkingOverlayItem findSelectedParking(float x, float y) {
        for (Map.Entry<String, ParkingOverlayItem> entry : mOverlayItems.entrySet()) {
            ParkingOverlayItem item = entry.getValue();
            ScreenPoint screenPoint = item.getScreenPoint();

            if (screenPoint == null) {
                continue;
            }

            Rect rect = item.getRectBounds();

            if (rect.contains((int) x, (int) y)) {
                return item;
            }

            if (Maps.isPositionOnPointRadius(mContext, x, y, screenPoint)) {
                return item;
            }
        }

        return null;
    }

    public OnOverlaySelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(OnOverlaySelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    public ParkingOverlayItem getLastSelected() {
        return mLastSelected;
    }

    public void setLastSelected(ParkingOverlayItem lastSelected) {
        this.mLastSelected = lastSelected;
    }

    /**
     * Does nothing when there is no item at the point; a later adjustToState copies whatever
     * drawable is current, so the new one must also be a StateListDrawable by then.
     */
    public void setParkedDrawable(GeoPoint geoPoint, Drawable drawable) {
        ParkingOverlayItem overlayItem = mOverlayItems.get(geoPoint.toString());
        if (overlayItem != null) {
            overlayItem.setDrawable(drawable);
        }
    }

    /**
     * Compares geo point strings rather than object identity, so a freshly built item at the same
     * point as a still-selected one counts as selected.
     */
    protected boolean isLastSelected(ParkingOverlayItem item) {
        boolean selected = false;
        if (mLastSelected != null && mSelectedState.equals(mLastSelected.getState())) {
            String lastSelectedAddress = mLastSelected.getGeoPoint().toString();
            String currentAddress = item.getGeoPoint().toString();

            selected = currentAddress.equals(lastSelectedAddress);
        }
        return selected;
    }


    /**
     * The old parked entity is removed first, then the new one is added with replace true so that
     * an ordinary marker at that point is dropped. mParkedEntity is set only afterwards, so the
     * remove inside add is not blocked by the new entity's id.
     */
    public void addParkedEntity(ParkingEntity parkingEntity) {
        removeParkedEntityIfNeed();

        add(parkingEntity, true, true);

        mParkedEntity = parkingEntity;
    }

    public void removeParkedEntityIfNeed() {
        if (mParkedEntity != null) {
            ParkingEntity parked = mParkedEntity;
            mParkedEntity = null;
            remove(parked);
        }
    }

    /**
     * Selects the parked marker and reports it to the listener; does nothing if there is no parked
     * entity.
     */
    public void selectParked() {
        if (mParkedEntity != null) {
            setSelected(mParkedEntity);
            if (mSelectedListener != null && mParkedOverlayItem != null) {
                mSelectedListener.onOverlaySelected(mParkedOverlayItem);
            }
        }
    }

    public interface OnOverlaySelectedListener {
        void onOverlaySelected(ParkingOverlayItem overlayItem);

        void onOverlayUnselected();
    }

}
