/* Stand-in for the map SDK's Utils: rectangle tests and a byte checksum. */
package ru.yandex.yandexmapkit.utils;

import android.graphics.Rect;

import java.util.zip.CRC32;

public final class Utils {
  private Utils() {
  }

  /** CRC-32 of the bytes. */
  public static long checksum(byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(data);
    return crc.getValue();
  }

  /** Left and top edges are inside, right and bottom are not. */
  public static boolean contains(Rect rect, int x, int y) {
    return rect.contains(x, y);
  }

  public static boolean intersects(Rect a, Rect b) {
    return Rect.intersects(a, b);
  }
}
