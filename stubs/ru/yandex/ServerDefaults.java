/* Stand-in for the map SDK's ServerDefaults: the server used while no ServerConfig names one. */
package ru.yandex;

public final class ServerDefaults {
  private ServerDefaults() {
  }

  /** No map server stands behind this stand-in; nothing is ever sent to this address. */
  public static String getDefaultServer() {
    return "http://127.0.0.1";
  }

  public static boolean useMapKitPath() {
    return false;
  }
}
