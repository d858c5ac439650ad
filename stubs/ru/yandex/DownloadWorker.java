/*
 * Stand-in for the map SDK's download worker: a thread that takes the Downloader's queued jobs in
 * order. No map server stands behind it, so each job ends as cancelled.
 */
package ru.yandex;

import java.util.LinkedList;

import ru.yandex.yandexmapkit.net.DownloadJob;
import ru.yandex.yandexmapkit.net.Downloader;

public class DownloadWorker implements Runnable {
  private final LinkedList<DownloadJob> jobs = new LinkedList<DownloadJob>();
  private Thread thread;

  /** The downloader's server is never called, so it is not kept. */
  public DownloadWorker(Downloader downloader) {
  }

  public synchronized void start() {
    if (thread == null) {
      thread = new Thread(this, "DownloadWorker");
      thread.setDaemon(true);
      thread.start();
    }
  }

  public synchronized void addJob(DownloadJob job) {
    jobs.add(job);
  }

  public synchronized void wakeUp() {
    notifyAll();
  }

  public void resume() {
    wakeUp();
  }

  /** Drops the queued jobs. */
  public synchronized void cancel() {
    jobs.clear();
  }

  @Override
  public void run() {
    while (true) {
      DownloadJob job;
      synchronized (this) {
        while (jobs.isEmpty()) {
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        job = jobs.removeFirst();
      }
      job.getHandler().onFinishDownload(job, true);
    }
  }
}
