/*
 * Stand-in for the UC Apollo player SDK's Apollo class (a proprietary SDK served by no registry).
 * The real SDK loads its native player libraries here; the stand-in's MediaPlayer plays through
 * android.media.MediaPlayer and has no native library, so these calls only record the settings.
 */
package com.UCMobile.Apollo;

import android.content.Context;

public class Apollo {
    private static boolean loadLibraryFromAppLibPath;
    private static String appLibPath;

    private Apollo() {
    }

    public static void setLoadLibraryFromAppLibPath(boolean fromAppLibPath) {
        loadLibraryFromAppLibPath = fromAppLibPath;
    }

    /** Records the app's native library folder, when loading from it was asked for. */
    public static void updateAppLibPath(Context context) {
        if (loadLibraryFromAppLibPath) {
            appLibPath = context.getApplicationInfo().nativeLibraryDir;
        }
    }

    /** Nothing native to load; the flags are accepted as they come. */
    public static void initialize(Context context, int flags) {
    }
}
