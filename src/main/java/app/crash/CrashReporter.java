/*
 * Starts Crashlytics with its NDK kit through Fabric, using the app context from CommonEnv, and
 * attaches custom string keys to crash reports. initFabric catches any exception and logs it under
 * the tag FabricUtil, so a failed start does not reach the caller.
 */
package app.crash;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import common.env.CommonEnv;
import logging.Logger;
import io.fabric.sdk.android.Fabric;

/**
 * Fabric / Crashlytics setup and custom crash keys.
 **/
public class CrashReporter {

    public static void initFabric() {
        try {
            Fabric.Builder fabricBuilder =
                    new Fabric.Builder(
                            CommonEnv
                                    .getContext());
            fabricBuilder.debuggable(false);
            fabricBuilder.kits(new Crashlytics(), new CrashlyticsNdk());

            Fabric.with(fabricBuilder.build());
        } catch (Exception e) {
            Logger.errorWithThrowable("FabricUtil", "init fabric error", e);
        }
    }


    /**
     * A null or empty id is skipped, leaving any earlier android_id key as it was.
     */
    public static void setAndroidId(String androidId) {
        if (!TextUtils.isEmpty(androidId)) {
            Crashlytics.setString("android_id", androidId);
        }
    }

    public static void setDebugFlag(boolean isDebugEnabled) {
        Crashlytics.setString("debug", String.valueOf(isDebugEnabled));
    }
}
