/*
 * A single static lookup opens a named preference file in private mode through the application
 * context of whatever context is passed.
 */
package common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private SharedPreferences files, by name.
 */
public final class PrefsProvider {
    private PrefsProvider() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
