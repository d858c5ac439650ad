/* Stand-in for the map SDK's DownloadHandler: makes the Downloader's jobs and hears when they end. */
package ru.yandex.yandexmapkit.net;

public interface DownloadHandler {
  DownloadJob onCreateDownloadJob(int type);

  /** cancelled is true when the job ended without a download. */
  void onFinishDownload(DownloadJob job, boolean cancelled);
}
