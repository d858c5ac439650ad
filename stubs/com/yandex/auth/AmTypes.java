/* Stand-in for the sign-in library's shared enums. */
package com.yandex.auth;

public final class AmTypes {

    private AmTypes() {
    }

    public enum Service {
        LOGIN, TEAM
    }

    public enum Affinity {
        PRODUCTION, TEST
    }
}
