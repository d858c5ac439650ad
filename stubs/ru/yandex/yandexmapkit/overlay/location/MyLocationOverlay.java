/*
 * Stand-in for the map SDK's MyLocationOverlay: shows the last fix that Android's LocationManager
 * gives from the GPS or network provider and tells OnMyLocationListeners of each fix.
 */
package ru.yandex.yandexmapkit.overlay.location;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MyLocationOverlay extends Overlay implements LocationListener {
  private static final String[] PROVIDERS = {
      LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
  private final LocationManager locationManager;
  private final List<OnMyLocationListener> listeners = new ArrayList<OnMyLocationListener>();
  private final ShapeDrawable marker = new ShapeDrawable(new OvalShape());
  private MyLocationItem myLocationItem;
  private boolean autoScroll;

  /** Starts listening for fixes at once. */
  public MyLocationOverlay(MapController mapController) {
    super(mapController);
    Context context = mapController.getMapView().getContext();
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // a blue dot 16 dp across
    int size = Math.round(16 * context.getResources().getDisplayMetrics().density);
    marker.setIntrinsicWidth(size);
    marker.setIntrinsicHeight(size);
    marker.getPaint().setColor(0xff3d8bf2);
    requestUpdates();
  }

  public void addMyLocationListener(OnMyLocationListener listener) {
    listeners.add(listener);
  }

  /** Null until the first fix. */
  public MyLocationItem getMyLocationItem() {
    return myLocationItem;
  }

  /** True when the GPS or the network provider is switched on. */
  public boolean isEnabled() {
    for (String provider : PROVIDERS) {
      if (locationManager.isProviderEnabled(provider)) {
        return true;
      }
    }
    return false;
  }

  /** Listens again and has the map follow the fixes until setAutoScroll(false). */
  public void findMe() {
    autoScroll = true;
    requestUpdates();
  }

  public void setAutoScroll(boolean autoScroll) {
    this.autoScroll = autoScroll;
  }

  /** Stops listening; called when the map view leaves its window. */
  public void removeUpdates() {
    locationManager.removeUpdates(this);
  }

  /** A provider missing on the device or a missing permission just gives no fixes. */
  private void requestUpdates() {
    for (String provider : PROVIDERS) {
      try {
        locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
      } catch (SecurityException | IllegalArgumentException e) {
      }
    }
  }

  /** Every fix replaces the last one, whichever provider sent it. */
  @Override
  public void onLocationChanged(Location location) {
    GeoPoint point = new GeoPoint(location.getLatitude(), location.getLongitude());
    if (myLocationItem == null) {
      myLocationItem = new MyLocationItem(point, marker);
      addOverlayItem(myLocationItem);
    } else {
      myLocationItem.setGeoPoint(point);
    }
    myLocationItem.speed = location.getSpeed();
    myLocationItem.radius = Math.round(location.getAccuracy());
    if (autoScroll) {
      mapController.setPositionAnimationTo(point);
    } else {
      mapController.notifyRepaint();
    }
    for (OnMyLocationListener listener : new ArrayList<OnMyLocationListener>(listeners)) {
      listener.onMyLocationChange(myLocationItem);
    }
  }
}
