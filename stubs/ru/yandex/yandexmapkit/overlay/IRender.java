/* Stand-in for the map SDK's IRender: draws an overlay's items on the map view's canvas. */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

import java.util.List;

public interface IRender {
  /** items are the OverlayItems from Overlay.prepareDraw, screen points already set. */
  void draw(Canvas canvas, List items);
}
