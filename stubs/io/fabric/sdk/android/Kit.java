/*
 * Stand-in for Fabric's Kit (the Fabric/Crashlytics SDK is discontinued and served by no registry).
 * A kit is one service that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    /** Called once by Fabric.with. */
    protected void onStart() {
    }
}
