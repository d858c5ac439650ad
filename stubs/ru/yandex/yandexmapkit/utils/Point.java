/* Stand-in for the map SDK's Point: a position in CoordConversion's XY units. */
package ru.yandex.yandexmapkit.utils;

public class Point {
  public double x;
  public double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getY() {
    return y;
  }
}
