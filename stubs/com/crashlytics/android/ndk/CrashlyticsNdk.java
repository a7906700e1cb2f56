/*
 * Stand-in for the Crashlytics NDK kit (the Fabric/Crashlytics SDK is discontinued and served by no
 * registry). Native crash capture is not replaced: this kit only takes its place in Fabric.Builder.kits.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
