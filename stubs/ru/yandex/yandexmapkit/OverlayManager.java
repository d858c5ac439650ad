/* Stand-in for the map SDK's OverlayManager: the map's overlays, highest priority first. */
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonOverlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

public class OverlayManager {
  private final List<Overlay> overlays = new ArrayList<Overlay>();
  private final MyLocationOverlay myLocation;
  private final BalloonOverlay balloon;

  /** Starts with the location overlay and the balloon overlay. */
  public OverlayManager(MapController mapController) {
    myLocation = new MyLocationOverlay(mapController);
    balloon = new BalloonOverlay(mapController);
    addOverlay(myLocation);
    addOverlay(balloon);
  }

  /** Equal priorities keep the order of adding. */
  public void addOverlay(Overlay overlay) {
    overlays.add(overlay);
    Collections.sort(overlays);
  }

  public void removeOverlay(Overlay overlay) {
    overlays.remove(overlay);
  }

  /** A copy, so overlays may be added or removed while it is walked. */
  public List<Overlay> getOverlays() {
    return new ArrayList<Overlay>(overlays);
  }

  public MyLocationOverlay getMyLocation() {
    return myLocation;
  }

  public BalloonOverlay getBalloon() {
    return balloon;
  }
}
