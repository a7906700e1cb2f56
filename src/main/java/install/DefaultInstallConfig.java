package install;

import config.InstallConfig;

/**
 * The app's install-attribution sources: only Google Play's Install Referrer service
 * (GpInstallReferrer, parsed by AppsFlyerInstallReader). The app has no AppsFlyer SDK, reads no
 * store data from its APK, and the broadcast referrer is only stored (InstallTracker).
 */
public class DefaultInstallConfig implements InstallConfig {
    @Override
    public boolean enableGpInstallReferrer() {
        return false;
    }

    @Override
    public boolean enableGpReferrer() {
        return false;
    }

    @Override
    public String getAppsFlyerKey() {
        return "";
    }

    @Override
    public boolean enableGpInstallReferrerLegacy() {
        return true;
    }

    @Override
    public boolean enableGpStore() {
        return false;
    }
}
