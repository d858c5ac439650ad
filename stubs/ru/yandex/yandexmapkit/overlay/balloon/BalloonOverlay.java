/* Stand-in for the map SDK's BalloonOverlay: holds the one balloon MapController shows. */
package ru.yandex.yandexmapkit.overlay.balloon;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

public class BalloonOverlay extends Overlay {
  private BalloonItem balloonItem;

  public BalloonOverlay(MapController mapController) {
    super(mapController);
    setVisible(false);
  }

  /** The balloon last shown; null until MapController.showBalloon. */
  public BalloonItem getBalloonItem() {
    return balloonItem;
  }

  public void setBalloonItem(BalloonItem balloonItem) {
    clearOverlayItems();
    addOverlayItem(balloonItem);
    this.balloonItem = balloonItem;
  }
}
