/*
 * Shows the traffic-jam state as a button whose background comes from a seven-entry drawable table
 * and whose text is a count. updateStatus turns the JamsLayer's visibility and loading flags and
 * the latest JamsInfo into a (count, state) pair. applyState repaints only when that pair differs
 * from the cached currentCount and currentState. onClick flips the layer's visibility and repaints
 * to match. setVisibilityControl must run before updateStatus or onClick, since both dereference
 * the layer.
 */
package ru.yandex.yandexmapkit.map.jams;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import ru.yandex.JamsInfo;
import ru.yandex.JamsLayer;
import ru.yandex.JamsLoadingRunnable;
import ru.yandex.yandexmapkit.R;

public class JamsButton extends Button implements View.OnClickListener {
  /**
   * Indices 0 to 3 of levelDrawables hold the colour images, and these three constants index the
   * images that follow them.
   */
  private static final int JAMS_INACTIVE = 4;
  private static final int JAMS_LOADING = 5;
  private static final int JAMS_INACTIVE_NO_LEVEL = 6;
  public int currentState;
  private int currentCount;
  private JamsLayer visibilityControl;
  public Drawable[] levelDrawables;
  /**
   * Frame index into the loading LevelListDrawable; showLoading resets it to 1.
   */
  public int level = 0;
  private Runnable loadingRunnable = new JamsLoadingRunnable(this);
  public Handler handler = new Handler();
  public boolean loading = false;

  public JamsButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources res = context.getResources();

    levelDrawables = new Drawable[7];
    levelDrawables[0] = res.getDrawable(R.drawable.ymk_sgrayvga);
    levelDrawables[1] = res.getDrawable(R.drawable.ymk_sredvga);
    levelDrawables[2] = res.getDrawable(R.drawable.ymk_syellowvga);
    levelDrawables[3] = res.getDrawable(R.drawable.ymk_sgreenvga);

    levelDrawables[JAMS_INACTIVE] = res.getDrawable(R.drawable.ymk_tlight_no_level_inactive);
    levelDrawables[JAMS_LOADING] = res.getDrawable(R.drawable.ymk_tlight_loading);
    levelDrawables[JAMS_INACTIVE_NO_LEVEL] = res.getDrawable(R.drawable.ymk_tlight_no_level_active);
    // -2 starts both cached values outside the 4 to 6 state range, so the first updateStatus
    // normally repaints.
    currentState = -2;
    currentCount = -2;
  }

  private void applyState(int count, int level) {
    // A zero or negative count, such as the -1 used when no status is known, clears the text.
    if (count > 0) {
      setText(String.valueOf(count));
    } else {
      setText("");
    }
    if (level == JAMS_LOADING) {
      showLoading();
    } else {
      // The state doubles as an array index, so a colour index outside 0 to 6 throws.
      setBackgroundDrawable(levelDrawables[level]);
    }
    this.currentCount = count;
    this.currentState = level;
  }

  void showLoading() {
    LevelListDrawable dr = ((LevelListDrawable) levelDrawables[JAMS_LOADING]);
    level = 1;
    dr.setLevel(level);
    // Removing before posting leaves at most one pending loading callback, 750 ms out.
    handler.removeCallbacks(loadingRunnable);
    handler.postDelayed(loadingRunnable, 750);
    setBackgroundDrawable(dr);
    setText("");
  }

  public void setVisibilityControl(JamsLayer control) {
    this.visibilityControl = control;
  }

  public void updateStatus(JamsInfo status) {
    int count = -1;
    int level = status != null ? status.level : -1;
    boolean busy = visibilityControl.isLoading();
    boolean offline = visibilityControl.isUpdating();
    int state;
    // Checks run in priority order: hidden beats loading, and loading beats a missing status.
    if (!visibilityControl.isVisible()) {
      state = JAMS_INACTIVE;
    } else if (busy || offline) {
      state = JAMS_LOADING;
      count = level;
    } else if (status == null) {
      state = JAMS_INACTIVE_NO_LEVEL;
      count = level;
    } else {
      state = status.colorIndex;
      count = level;
    }
    if ((count != currentCount) || (state != currentState)) {
      applyState(count, state);
    }
  }

  public void stopLoading() {
    loading = false;
  }

  public void startLoading() {
    loading = true;
  }

  @Override
  public void onClick(View v) {
    // Hiding shows the inactive image but leaves currentCount and currentState untouched, so
    // showing again repaints them, or the no-level image when no visible state is known.
    if (visibilityControl.isVisible()) {
      visibilityControl.setVisible(false);
      setBackgroundDrawable(levelDrawables[JAMS_INACTIVE]);
      setText("");
    } else {
      visibilityControl.setVisible(true);
      // A state of -2 (never painted) or 4 (last painted while hidden) has no image to restore, so
      // the no-level image is used instead.
      int state = (currentState < 0 || currentState == JAMS_INACTIVE) ? JAMS_INACTIVE_NO_LEVEL : currentState;
      applyState(currentCount, state);
    }
  }
}
