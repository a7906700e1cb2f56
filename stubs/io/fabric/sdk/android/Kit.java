/*
 * Stand-in for Fabric's Kit (the Fabric/Crashlytics SDK is discontinued and served by no registry).
 * A kit is one service that Fabric.with starts; this stand-in only names it.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
