/*
 * Returns -1 as the default value whether or not a controller view is given.
 */
package player.controller;

public final class ControllerUtils {
    public static int getDefaultValue(ControllerView mCntrlView) {
        int defaultValue = -1;
        if(mCntrlView == null) {
            return defaultValue;
        }
        return defaultValue;
    }
}
