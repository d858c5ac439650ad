/* Stand-in for the crash-reporting SDK's kit base: a kit handed to Fabric.with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
