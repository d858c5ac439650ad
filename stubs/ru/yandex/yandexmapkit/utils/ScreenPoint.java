/* Stand-in for the map SDK's ScreenPoint: pixels from the map view's top left corner. */
package ru.yandex.yandexmapkit.utils;

public class ScreenPoint {
  private float x;
  private float y;

  public ScreenPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }
}
