/* Stand-in for the startup SDK's identifier source. */
package com.yandex.android.startup.identifier;

import android.content.Context;

public interface StartupClientIdentifierProvider {
    /** Blocks until the identifiers are known; call it off the main thread. */
    StartupClientIdentifierData requestBlocking(Context context);
}
