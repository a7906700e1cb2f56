/*
 * Typed get and put helpers over one private SharedPreferences file, opened through the
 * application context from CommonEnv on every call, so CommonEnv must hold its context before any
 * of them runs.
 */
package sdk.common.feature.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

import common.env.CommonEnv;

/**
 * The install-attribution cache (SharedPreferences "channel_prefs").
 */
public final class ChannelPrefs {
    private static final String NAME = "channel_prefs";

    private ChannelPrefs() {
    }

    private static SharedPreferences prefs() {
        return CommonEnv.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key must be read with the type it was stored with; getLong on a key that holds an int
     * throws ClassCastException.
     */
    public static long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** A null value removes the key. */
    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
