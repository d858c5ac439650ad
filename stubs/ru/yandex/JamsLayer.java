/* Stand-in for the map SDK's traffic layer: only whether it is shown, since it loads nothing. */
package ru.yandex;

public class JamsLayer {
  private boolean visible;

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isLoading() {
    return false;
  }

  public boolean isUpdating() {
    return false;
  }
}
