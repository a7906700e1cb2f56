/*
 * Toggles immersive full-screen mode on an activity's decor view by flipping the navigation,
 * layout and full-screen system UI flags together with XOR.
 */
package player.controller.navbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import app.player.util.Logger;

public class ImmersiveModeHelper {

    private static final String TAG = "toggleHideyBar";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void toggleImmersiveMode(Activity activity, int immersiveMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The flags you will try to activate require API 14+, so do nothing on older devices.
            return;
        }
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

        Logger.debug(TAG, "uiOptions = " + uiOptions);

        // A set sticky flag means immersive mode is on, and the XOR below then clears the flags;
        // when it is off, immersiveMode 0 leaves the window unchanged and any other value sets
        // them.
        if( (uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
            Logger.debug(TAG, "Turning immersive mode mode off. ");
        } else {
            Logger.debug(TAG, "Turning immersive mode mode on.");

            if(immersiveMode == 0) {
                return;
            }
        }

        // Toggle the navigation bar and layout flags
        int newOptions = uiOptions;
        // XOR flips each flag on its own, so a window with only HIDE_NAVIGATION already set has
        // that flag cleared while the others are turned on.
        newOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        newOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // These two flags are flipped only on the API levels checked, so older devices toggle just
        // the navigation and layout flags.
        if (Build.VERSION.SDK_INT >= 16) {
            newOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            newOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Use immersive mode systems
        activity.getWindow().getDecorView().setSystemUiVisibility(newOptions);
    }
}
