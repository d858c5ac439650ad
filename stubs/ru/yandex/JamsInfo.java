/* Stand-in for the map SDK's JamsInfo: the traffic level shown on the jams button. */
package ru.yandex;

public class JamsInfo {
  /** Traffic level, shown as the button's number. */
  public int level;
  /** Button image: 0 grey, 1 red, 2 yellow, 3 green. */
  public int colorIndex;
}
