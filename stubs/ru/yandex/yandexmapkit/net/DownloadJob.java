/* Stand-in for the map SDK's DownloadJob: one queued request of a DownloadHandler. */
package ru.yandex.yandexmapkit.net;

public class DownloadJob {
  private final DownloadHandler handler;

  /** type names the request; this stand-in sends none, so it is not kept. */
  public DownloadJob(int type, DownloadHandler handler) {
    this.handler = handler;
  }

  public DownloadHandler getHandler() {
    return handler;
  }

  public boolean isUrgent() {
    return false;
  }
}
