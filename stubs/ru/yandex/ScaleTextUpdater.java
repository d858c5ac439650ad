/* Stand-in for the map SDK's ScaleTextUpdater: puts a ScaleView's built text on screen. */
package ru.yandex;

import ru.yandex.yandexmapkit.map.scale.ScaleView;

public class ScaleTextUpdater implements Runnable {
  private final ScaleView view;

  public ScaleTextUpdater(ScaleView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.setText(view.scaleText.toString());
  }
}
