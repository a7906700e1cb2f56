/*
 * Wraps the "privacy" SharedPreferences, fetched through PrefsProvider and cached in a static
 * field shared by the singleton. Every read and write first calls ensurePrefs, so any method can
 * be the first one called. If the provider returns null, reads fall back to the caller's default
 * (contains gives false), writes do nothing, and the next call retries the lookup. Writes go
 * through an editor and apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import common.prefs.PrefsProvider;

public final class PrivacyPrefs {
    public static SharedPreferences prefs;
    public static final PrivacyPrefs INSTANCE = new PrivacyPrefs();

    /**
     * Only the first non-null lookup is kept; later calls with a different Context reuse the
     * cached prefs.
     */
    public final void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = PrefsProvider.getPrefs(context, "privacy");
        }
    }

    public final boolean contains(Context context, String key) {
        ensurePrefs(context);
        // The static field is copied to a local after ensurePrefs, so the null check and the read
        // use the same reference.
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.contains(key);
        }
        return false;
    }

    public final boolean getBoolean(Context context, String key, boolean defaultValue) {
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public final int getInt(Context context, String key, int defaultValue) {
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        return sharedPreferences != null ? sharedPreferences.getInt(key, defaultValue) : defaultValue;
    }

    // Default-argument bridge: falls back to -1 when bit 4 of the mask is set.
    public static long getLong$default(PrivacyPrefs privacyPrefs, Context context, String key, long defaultValue, int mask, Object marker) {
        // With defaultValue omitted, a missing key, or a null prefs, reads back as -1 from
        // getLong.
        if ((mask & 4) != 0) {
            defaultValue = -1L;
        }
        return privacyPrefs.getLong(context, key, defaultValue);
    }

    public final long getLong(Context context, String key, long defaultValue) {
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        return sharedPreferences != null ? sharedPreferences.getLong(key, defaultValue) : defaultValue;
    }

    public final void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor putBoolean;
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stops if the editor or the chained put returns null, so apply is only called on a real
        // editor.
        if (edit == null || (putBoolean = edit.putBoolean(key, value)) == null) {
            return;
        }
        putBoolean.apply();
    }

    public final void putInt(Context context, String key, int value) {
        SharedPreferences.Editor putInt;
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit == null || (putInt = edit.putInt(key, value)) == null) {
            return;
        }
        putInt.apply();
    }

    public final void putLong(Context context, String key, long value) {
        SharedPreferences.Editor putLong;
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit == null || (putLong = edit.putLong(key, value)) == null) {
            return;
        }
        putLong.apply();
    }

    public final void removeKey(Context context, String key) {
        SharedPreferences.Editor remove;
        ensurePrefs(context);
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Same null guards as putBoolean; once apply runs, contains reports false for the key.
        if (edit == null || (remove = edit.remove(key)) == null) {
            return;
        }
        remove.apply();
    }
}
