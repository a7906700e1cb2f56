/*
 * Stores one-time guide and click flags plus an install version code in PrivacyPrefs, with one
 * getter and setter per key. These keys take no user id, unlike the per-user settings in
 * SettingsPrefs, so every user sees the same values. Each flag reads as false and the version code
 * as 0 until first written.
 */
package app.breakin.alert;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.PrivacyPrefs;

public final class GuidePrefs {
    public static final GuidePrefs INSTANCE;

    public final boolean isIconChangedGuideShown(@NonNull Context context) {
        return PrivacyPrefs.INSTANCE.getBoolean(context, "sp_show_icon_changed_guide", false);
    }

    public final void setIconChangedGuideShown(@NonNull Context context, boolean isShown) {
        PrivacyPrefs.INSTANCE.putBoolean(context, "sp_show_icon_changed_guide", isShown);
    }


    public final void setImportClicked(@NonNull Context context, boolean isClicked) {
        PrivacyPrefs.INSTANCE.putBoolean(context, "sp_import_click", isClicked);
    }

    public final boolean isImportClicked(@NonNull Context context) {
        return PrivacyPrefs.INSTANCE.getBoolean(context, "sp_import_click", false);
    }

    public final void setAdvancedGuideShown(@NonNull Context context, boolean isShown) {
        PrivacyPrefs.INSTANCE.putBoolean(context, "sp_show_advanced_open_guide", isShown);
    }

    public final boolean isAdvancedGuideShown(@NonNull Context context) {
        return PrivacyPrefs.INSTANCE.getBoolean(context, "sp_show_advanced_open_guide", false);
    }

    public final void setGuideUseClicked(@NonNull Context context, boolean isClicked) {
        PrivacyPrefs.INSTANCE.putBoolean(context, "guide_use_clicked", isClicked);
    }

    public final boolean isGuideUseClicked(@NonNull Context context) {
        return PrivacyPrefs.INSTANCE.getBoolean(context, "guide_use_clicked", false);
    }


    /**
     * Returns 0 until setInstallVersionCode has stored a value; the value is kept as a long.
     */
    public final long getInstallVersionCode(@NonNull Context context) {
        return PrivacyPrefs.INSTANCE.getLong(context, "sp_install_version_code", 0L);
    }

    public final void setInstallVersionCode(@NonNull Context context, long versionCode) {
        PrivacyPrefs.INSTANCE.putLong(context, "sp_install_version_code", versionCode);
    }

    static {
        GuidePrefs instance = new GuidePrefs();
        INSTANCE = instance;
    }
}
