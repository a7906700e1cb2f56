/*
 * Reads and writes int and boolean settings for one vault user. Each call finds that user's own
 * preferences file by uid through PrefsProvider, so users with different ids keep separate values
 * under the same key.
 */
package app.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import common.prefs.PrefsProvider;

/**
 * Settings kept per vault user: each user id has its own preferences file, "user_prefs_<uid>".
 */
public final class UserPrefs {
    public static final UserPrefs INSTANCE = new UserPrefs();

    private UserPrefs() {
    }

    /**
     * The file is looked up on every call; nothing is cached here.
     */
    private SharedPreferences prefs(Context context, long uid) {
        return PrefsProvider.getPrefs(context, "user_prefs_" + uid);
    }

    public int getInt(Context context, long uid, String key, int defaultValue) {
        return prefs(context, uid).getInt(key, defaultValue);
    }

    public void putInt(Context context, long uid, String key, int value) {
        // apply() saves in the background and reports no failure, while the in-memory value
        // changes at once.
        prefs(context, uid).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, long uid, String key, boolean defaultValue) {
        return prefs(context, uid).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, long uid, String key, boolean value) {
        prefs(context, uid).edit().putBoolean(key, value).apply();
    }
}
