/* Stand-in for the core SDK's CoreApplication: the running application's Context for library code. */
package ru.yandex.core;

import android.app.ActivityThread;
import android.content.Context;

public final class CoreApplication {
    private CoreApplication() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
