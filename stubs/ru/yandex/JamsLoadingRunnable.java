/*
 * Stand-in for the map SDK's loading animation of the jams button: while the button shows its
 * loading image, lights levels 1, 2, 3 of it in turn, one every 750 ms.
 */
package ru.yandex;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.map.jams.JamsButton;

public class JamsLoadingRunnable implements Runnable {
  /** JamsButton's index of the loading image. */
  private static final int LOADING = 5;
  private final JamsButton button;

  public JamsLoadingRunnable(JamsButton button) {
    this.button = button;
  }

  @Override
  public void run() {
    Drawable loading = button.levelDrawables[LOADING];
    if (button.getBackground() != loading) {
      return;
    }
    button.level = button.level % 3 + 1;
    loading.setLevel(button.level);
    button.handler.postDelayed(this, 750);
  }
}
