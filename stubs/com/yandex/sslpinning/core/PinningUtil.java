/* Stand-in for the pinning library's self check: pins need SHA-256. */
package com.yandex.sslpinning.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class PinningUtil {

    private PinningUtil() {
    }

    /** Null when pinning can work here, else the reason it cannot. */
    static Exception checkPinningLibraryExceptions() {
        try {
            MessageDigest.getInstance("SHA-256");
            return null;
        } catch (NoSuchAlgorithmException e) {
            return e;
        }
    }
}
