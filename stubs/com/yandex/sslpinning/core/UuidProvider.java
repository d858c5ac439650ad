/* Stand-in for the pinning library's source of the installation uuid. */
package com.yandex.sslpinning.core;

public interface UuidProvider {
    String getUuid();
}
