/*
 * Keeps list view, sort order and lock settings per user in UserPrefs, keyed by the id of
 * AccountManager's current user, and moves older global copies of these keys into user 1. Each
 * getter and setter looks up the current user at call time, so the same call reads or writes a
 * different user's value after the user changes. Until migrateLegacyPrefs moves a key, the
 * per-user getters return that key's default even when a global value exists.
 */
package app.breakin.alert;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.PrivacyPrefs;
import app.core.prefs.UserPrefs;

public final class SettingsPrefs {

    public static final SettingsPrefs INSTANCE;

    /**
     * Moves the global list, sort and lock settings into the per-user prefs of user 1.
     */
    public final void migrateLegacyPrefs(@NonNull Context context) {
        // Runs only while the last active version is at most 10006009, which includes 0 when none
        // was stored. The version is not updated here, so the block can run on every call, but
        // each key is removed once moved, so a second run finds nothing to move.
        if (PrivacyPrefs.INSTANCE.getLong(context, "sp_last_active_version", 0L) <= (long) 10006009) {
            if (PrivacyPrefs.INSTANCE.contains(context, "sp_list_show_type")) {
                boolean isListShown = PrivacyPrefs.INSTANCE.getBoolean(context, "sp_list_show_type", false);
                PrivacyPrefs.INSTANCE.removeKey(context, "sp_list_show_type");
                UserPrefs.INSTANCE.putBoolean(context, 1L, "sp_list_show_type", isListShown);
            }

            if (PrivacyPrefs.INSTANCE.contains(context, "sp_sort_type")) {
                int sortType = PrivacyPrefs.INSTANCE.getInt(context, "sp_sort_type", 1);
                PrivacyPrefs.INSTANCE.removeKey(context, "sp_sort_type");
                UserPrefs.INSTANCE.putInt(context, 1L, "sp_sort_type", sortType);
            }

            // The lock value is copied as the raw int, keeping the 0 for enabled and 1 for
            // disabled encoding that isLockEnabled reads.
            if (PrivacyPrefs.INSTANCE.contains(context, "sp_lock_act")) {
                int lockAct = PrivacyPrefs.INSTANCE.getInt(context, "sp_lock_act", 0);
                PrivacyPrefs.INSTANCE.removeKey(context, "sp_lock_act");
                UserPrefs.INSTANCE.putInt(context, 1L, "sp_lock_act", lockAct);
            }
        }

    }

    public final int getSortType(@NonNull Context context) {
        return UserPrefs.INSTANCE.getInt(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_sort_type", 1);
    }

    public final void setSortType(@NonNull Context context, int sortType) {
        UserPrefs.INSTANCE.putInt(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_sort_type", sortType);
    }

    public final boolean isListShown(@NonNull Context context) {
        return UserPrefs.INSTANCE.getBoolean(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_list_show_type", false);
    }

    public final void setListShown(@NonNull Context context, boolean isShown) {
        UserPrefs.INSTANCE.putBoolean(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_list_show_type", isShown);
    }

    /**
     * A missing key reads as 0, so the lock counts as enabled by default; any stored value other
     * than 0 counts as disabled.
     */
    public final boolean isLockEnabled(@NonNull Context context) {
        return UserPrefs.INSTANCE.getInt(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_lock_act", 0) == 0;
    }

    public final void setLockEnabled(@NonNull Context context, boolean isLockEnabled) {
        UserPrefs.INSTANCE.putInt(context, AccountManager.INSTANCE.getCurrentUser().getUserId(), "sp_lock_act", isLockEnabled ? 0 : 1);
    }

    static {
        SettingsPrefs instance = new SettingsPrefs();
        INSTANCE = instance;
    }
}
