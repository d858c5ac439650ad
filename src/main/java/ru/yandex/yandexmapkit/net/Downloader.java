/*
 * Keeps static server settings shared by every instance: the ServerConfig, the client uuid and a
 * mode flag. It also builds multipart request bodies and passes jobs from DownloadHandlers to a
 * DownloadWorker. downloadProccess asks the handler for a job, then either queues it and wakes the
 * worker or reports it finished at once. start must be called for the worker to run; startDownload
 * sets a nonzero mode and resumes it.
 */
package ru.yandex.yandexmapkit.net;

import java.io.ByteArrayOutputStream;

import ru.yandex.DownloadWorker;
import ru.yandex.GeoCodeDownloadHandler;
import ru.yandex.ServerConfig;
import ru.yandex.ServerDefaults;
import ru.yandex.yandexmapkit.map.GeoCodeListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Utils;

public final class Downloader {
  private String serverUrl;
  private final DownloadWorker worker;
  /**
   * Each part starts with "--" plus these bytes, and the body ends with "--" plus these bytes plus
   * "--".
   */
  public static final byte[] boundary = { 'e', 'd', 'g', 'e', '_', 'h', 'e', 'r', 'e' };
  public static ServerConfig config;
  private static String uuid;
  private static byte[] uuidBytes;
  
  /**
   * While this is 0, downloadProccess queues only urgent jobs and type Integer.MIN_VALUE.
   */
  protected static int mode = 0;

  public Downloader(String serverUrl) {
    this.serverUrl = serverUrl;
    this.worker = new DownloadWorker(this);
  }

  public static String getAlternateServer() {
    return getServer(1);
  }

  public static ServerConfig getConfig() {
    return config;
  }

  public static int getMode() {
    return mode;
  }

  /**
   * proto indexes ServerConfig.serverKeys. The lookup falls back to key 0, then to the default
   * server. Values of four characters or fewer are skipped.
   */
  public static String getServer(int proto) {
    String result;
    if (config != null) {
      result = config.servers.get(ServerConfig.serverKeys[proto]);
      if (result != null && result.length() > 4) {
        if (ServerDefaults.useMapKitPath())
          result = result + "/mapkit";
        return result;
      }
      result = config.servers.get(ServerConfig.serverKeys[0]);
      if (result != null && result.length() > 4) {
        if (ServerDefaults.useMapKitPath())
          result = result + "/mapkit";
        return result;
      }
    }
    return ServerDefaults.getDefaultServer();
  }

  public static String getUUID() {
    return uuid;
  }

  public static byte[] getUUIDBytes() {
    return uuidBytes;
  }

  /**
   * XORs the caller's buffer in place, cycling through the key (for a 3-byte key: 0,1,2,0,1,…),
   * then checksums the altered bytes.
   */
  public static long xorChecksum(byte[] buffer, byte[] key) {
    int index = 0;
    int len = buffer.length;
    int keyLen = key.length - 1;
    for (int i = 0; i < len; i++) {
      buffer[i] ^= key[index];
      index = (index == keyLen) ? 0 : index + 1;
    }
    return Utils.checksum(buffer);
  }

  public static void setConfig(ServerConfig value) {
    if (value == null) {
      return;
    }
    config = value;
    // A config's uuid is used only when none is set yet, so an earlier setUUID call wins.
    if (getUUID() == null)
      setUUID(value.uuid);
  }

  public static void setUUID(String value) {
    // A null value, or one of four characters or fewer after trimming, keeps the previous uuid.
    if (value == null || value.trim().length() <= 4)
      return;
    uuid = value.trim();
    uuidBytes = uuid.getBytes();
  }
  
  /**
   * names, types and data are parallel arrays, and names sets the part count. An empty type omits
   * the Content-Type line. Any exception while writing makes the result null.
   */
  public static byte[] buildMultipartBody(String[] names, String[] types, byte[][] data) {
    if (data == null)
      return null;
    byte[] result = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      for (int i = 0; i < names.length; i++) {
        baos.write('-');
        baos.write('-');
        baos.write(boundary);
        baos.write("\r\nContent-Disposition: form-data; name=\"".getBytes());
        baos.write(names[i].getBytes());
        baos.write('\"');
        if (types != null && !types[i].equals("")) {
          baos.write("\r\nContent-Type: ".getBytes());
          baos.write(types[i].getBytes());
        }
        baos.write("\r\n\r\n".getBytes());
        baos.write(data[i]);
        baos.write("\r\n".getBytes());
      }
      baos.write('-');
      baos.write('-');
      baos.write(boundary);
      baos.write("--\r\n".getBytes());
      result = baos.toByteArray();
    } catch (Exception e) {
    }
    return result;
  }

  public void start() {
    worker.start();
  }
  
  public void setMode(int mode) {
    Downloader.mode = mode;
    if (worker != null)
    worker.wakeUp();
  }

  public void startDownload() {
    // Mode becomes 1 without a config and 2 with one; either value lets queued jobs through
    // downloadProccess.
    setMode(config == null ? 1 : 2);
    if (worker != null)
      worker.resume();
  }
  
  public void downloadProccess(DownloadHandler handler, int type) {
    DownloadWorker ww = worker;
    DownloadJob job = handler.onCreateDownloadJob(type);

    // When a job may run but the handler returned null, nothing happens and the handler gets no
    // callback.
    if (ww != null && (mode != 0 || type == Integer.MIN_VALUE || (job != null && job.isUrgent()))) {
      if (job != null) {
        ww.addJob(job);
        ww.wakeUp();
      }
    } else {
      // Otherwise the handler is told the job finished, with a fresh job of the same type and a
      // true flag.
      handler.onFinishDownload(new DownloadJob(type, handler), true);
    }
  }
  
  public void cancelDownloads() {
    if (worker != null)
      worker.cancel();
  }

  public String getServerUrl() {
    return this.serverUrl;
  }
  
  public void getGeoCode(GeoCodeListener listener, GeoPoint point) {
    GeoCodeDownloadHandler geoCodeHandler = new GeoCodeDownloadHandler(listener, point);
    this.downloadProccess(geoCodeHandler, 1);
  }
}
