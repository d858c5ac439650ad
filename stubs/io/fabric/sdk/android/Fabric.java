/* Stand-in for the crash-reporting SDK's entry point: accepts the kits and sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
