/*
 * Stand-in for Crashlytics (the Fabric/Crashlytics SDK is discontinued and served by no registry).
 * Logs, non-fatal exceptions, keys and, once Fabric has started it, the crashes of uncaught
 * exceptions go to logcat under the tag "Crashlytics"; nothing is uploaded.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /** Reports each uncaught exception as a crash, then hands it to the handler that was set before. */
    @Override
    protected void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "fatal in thread " + thread.getName(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, TAG, tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
    }
}
