/* Stand-in for the sign-in library's application context holder, set by ConfigManager.initialize. */
package com.yandex.auth.util;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContext extends ContextWrapper {
    private static volatile AppContext sInstance;

    private AppContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        sInstance = new AppContext(context.getApplicationContext());
    }

    /** Null until the library is initialized. */
    public static AppContext getInstance() {
        return sInstance;
    }
}
