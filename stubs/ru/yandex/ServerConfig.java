/* Stand-in for the map SDK's ServerConfig: server addresses by key and the UUID given with them. */
package ru.yandex;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
  /** Keys of servers: the main server, then the alternate one. */
  public static final String[] serverKeys = { "main", "alternate" };
  public final Map<String, String> servers = new HashMap<String, String>();
  public String uuid;
}
