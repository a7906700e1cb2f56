/*
 * Switches which launcher entry of the app is active by enabling and disabling activity components
 * through the PackageManager, and reports which one is active. The two is...Enabled checks count a
 * component as enabled only when its setting was explicitly set to enabled, so a component left at
 * its manifest default reads as not enabled. isDefaultLauncher is true only when both checks fail,
 * and toggleLauncher uses isCalculateEnabled to pick the pair it passes to switchLauncher.
 */
package app.breakin.alert;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public final class AppIconSwitcher {
    public static final AppIconSwitcher INSTANCE;

    public final boolean isCalculateEnabled(@NonNull Context context) {
        ComponentName componentName = new ComponentName(context, "com.valvatec.CalculateActivity");
        int enabledSetting = context.getPackageManager().getComponentEnabledSetting(componentName);
        return enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public final boolean isCalculatorEnabled(@NonNull Context context) {
        ComponentName componentName = new ComponentName(context, "com.valvatec.CalculatorActivity");
        int enabledSetting = context.getPackageManager().getComponentEnabledSetting(componentName);
        return enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public final boolean isDefaultLauncher(@NonNull Context context) {
        return !this.isCalculateEnabled(context) && !this.isCalculatorEnabled(context);
    }

    /**
     * From either state the result is the CalculatorActivity entry enabled; this branch only
     * chooses whether CalculateActivity or DefaultActivity is the one disabled.
     */
    public final void toggleLauncher(@NonNull Context context) {
        if (this.isCalculateEnabled(context)) {
            this.switchLauncher(context, "com.valvatec.CalculateActivity", "com.valvatec.CalculatorActivity");
        } else {
            this.switchLauncher(context, "com.valvatec.DefaultActivity", "com.valvatec.CalculatorActivity");
        }
    }

    /**
     * The first name is disabled before the second is enabled, and DONT_KILL_APP keeps the app's
     * process running through each change.
     */
    public final void switchLauncher(@NonNull Context context, @NonNull String disabledActivity, @NonNull String enabledActivity) {
        PackageManager pm = context.getPackageManager();
        ComponentName enabledName = new ComponentName(context, disabledActivity);
        pm.setComponentEnabledSetting(enabledName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName disabledName = new ComponentName(context, enabledActivity);
        pm.setComponentEnabledSetting(disabledName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    static {
        AppIconSwitcher instance = new AppIconSwitcher();
        INSTANCE = instance;
    }
}
