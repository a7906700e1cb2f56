package app.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import common.env.CommonEnv;

/**
 * The player's key/value settings (screen brightness, gesture guide, meme mode, danmaku tips),
 * kept in the "player_prefs" SharedPreferences file. init binds it to the application context;
 * before that the context comes from CommonEnv.
 */
public final class PlatformInit {

    private static final String PREFS_NAME = "player_prefs";

    private static volatile SharedPreferences prefs;

    private PlatformInit() {
    }

    public static void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            init(CommonEnv.getContext());
        }
        return prefs;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
