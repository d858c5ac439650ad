/* Stand-in for the map SDK's default overlay renderer: each item's drawable in its bounds. */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverlayIRender implements IRender {

  /** Lower priority and then northern items first, so southern ones are drawn on top. */
  @Override
  public void draw(Canvas canvas, List items) {
    List<OverlayItem> sorted = new ArrayList<OverlayItem>(items);
    Collections.sort(sorted);
    for (OverlayItem item : sorted) {
      Drawable drawable = item.getDrawable();
      drawable.setBounds(item.getRectBounds());
      drawable.draw(canvas);
    }
  }
}
