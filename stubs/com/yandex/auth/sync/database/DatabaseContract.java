/* Stand-in for the sign-in library's account database contract: the content authority in use. */
package com.yandex.auth.sync.database;

public final class DatabaseContract {
    private static volatile String sAuthority;

    private DatabaseContract() {
    }

    public static void setAuthority(String authority) {
        sAuthority = authority;
    }
}
