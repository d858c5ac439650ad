/* Stand-in for the pinning library's configuration: the pin set, each pin the base64 SHA-256 of a
   certificate's public key (SubjectPublicKeyInfo). With no pins, only the platform checks apply. */
package com.yandex.sslpinning.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TrustConfiguration {
    final Set<String> pins = new CopyOnWriteArraySet<String>();

    /** The uuid served pin updates; no updates are fetched here, so it is not kept. */
    public TrustConfiguration(UuidProvider uuidProvider) {
    }

    public TrustConfiguration addPin(String pin) {
        pins.add(pin);
        return this;
    }

    /** Keys the user trusts are kept in memory only, whatever is asked here. */
    public void useOnlyMemoryStorage(boolean onlyMemory) {
    }

    /** Pins are not updated from a server here. */
    public void enablePinsUpdating(boolean enable) {
    }
}
