package sdk.common.feature.channel.source;

/**
 * The AppsFlyer referrer written into the installed APK.
 */
public interface AppsFlyerInstallInfo {
    String getReferrer();

    interface Factory {
        AppsFlyerInstallInfo create(String apkPath);
    }
}
