/* Stand-in for the sign-in library's system authenticator; only its debug switch is used. */
package com.yandex.auth.authenticator;

public final class Authenticator {
    private static volatile boolean sDebugMode;

    private Authenticator() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }
}
