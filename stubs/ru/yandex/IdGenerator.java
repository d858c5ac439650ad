/* Stand-in for the map SDK's IdGenerator: ids unique within the process, from 1 up. */
package ru.yandex;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
  private static final AtomicInteger LAST = new AtomicInteger();

  private IdGenerator() {
  }

  public static int nextId() {
    return LAST.incrementAndGet();
  }
}
