/*
 * Reads the app's package name, version code and version name through PackageManager, and the
 * device's ANDROID_ID setting; a package lookup that fails gives 0 or an empty string.
 */
package com.common.base.env.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The installed package's identity: id, version and the device's ANDROID_ID.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int versionCode is widened to long.
        return info == null ? 0L : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers then get the 0 or empty-string defaults.
            return null;
        }
    }
}
