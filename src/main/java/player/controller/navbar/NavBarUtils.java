/*
 * Detects a navigation bar from display metrics, reads the vendor-specific global setting that
 * reports whether the bar has been hidden, and looks up the framework's navigation bar height.
 */
package player.controller.navbar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

public class NavBarUtils {

    /**
     * Real metrics cover the whole panel while getMetrics excludes system decorations, so a gap in
     * either dimension means a bar is present. Below API 17 the real metrics stay zero, the
     * differences are negative and the result is false.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNav = false;
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outRealDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(outRealDisplayMetrics);
        }

        int realHeight = outRealDisplayMetrics.heightPixels;
        int realWidth = outRealDisplayMetrics.widthPixels;

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int displayHeight = outMetrics.heightPixels;
        int displayWidth = outMetrics.widthPixels;

        hasNav = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        return hasNav;
    }

    /**
     * Returns false below API 17 and when the setting is absent, because the lookup defaults to 0;
     * any nonzero value counts as hidden.
     */
    public static boolean isNavBarHiddenBySetting(Context context) {
        boolean isNavBarHidden = false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isNavBarHidden;
        }
        ContentResolver resolver = context.getContentResolver();
        String key = getNavSettingKey();
        int currentNavState = Settings.Global.getInt(resolver, key, 0);
        isNavBarHidden = currentNavState != 0;
        return isNavBarHidden;
    }

    /**
     * Chooses the Settings.Global key by device brand, matched case-insensitively; an empty or
     * unmatched brand uses the default key, and two brands share the gesture key.
     */
    public static String getNavSettingKey() {
        String key = "navigationbar_is_min";
        String brand = Build.BRAND;
        if(TextUtils.isEmpty(brand)) {
            return key;
        } else if(brand.equalsIgnoreCase("HUAWEI")) { //huawei
            return key;
        } else if(brand.equalsIgnoreCase("XIAOMI")) { //xiaoMi
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) { //vivo
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) { //oppo
            return "navigation_gesture_on";
        }
        return key;
    }

    public static int getNavBarHeight(Context context) {
        int navBarHeight = 0;
        Resources resource = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, and the method then
        // reports a height of 0.
        int resourceId = resource.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }
}
