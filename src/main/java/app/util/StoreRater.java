/*
 * Opens the app's store page through the Play Store app when it is installed, otherwise as a web
 * page, in Chrome when present and in any app that handles the link if not. rateApp returns true
 * once an activity starts and false if anything throws.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StoreRater {
    public static final StoreRater INSTANCE;

    @NonNull
    public final String buildMarketUrl(@NonNull String appPackageName) {
        return "market://details?referrer=app&id=" + appPackageName;
    }

    /**
     * A null context fails both package checks, then throws at startActivity, which the catch
     * turns into false.
     */
    public final boolean rateApp(@Nullable Context context, @NonNull String appPackageName) {
        try {
            if (this.hasPlayStore(context)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.buildMarketUrl(appPackageName)));
                intent.setFlags(268435456);
                // Restricting the intent to the store package keeps any other app that handles
                // market links from opening it.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);

                return true;
            }

            Intent intent = new Intent("android.intent.action.VIEW");
            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            intent.setData(Uri.parse(url));
            intent.setFlags(268435456);
            if (this.isPackageInstalled(context, "com.android.chrome")) {
                intent.setPackage("com.android.chrome");
            }

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public final boolean hasPlayStore(@Nullable Context context) {
        return this.isPackageInstalled(context, "com.android.vending");
    }

    /**
     * getPackageInfo throws for a package that is not installed, and that exception, like any
     * other, yields false; a null context or empty name returns false without a lookup.
     */
    public final boolean isPackageInstalled(@Nullable Context context, @Nullable String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
                return packageinfo != null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    static {
        StoreRater instance = new StoreRater();
        INSTANCE = instance;
    }
}
