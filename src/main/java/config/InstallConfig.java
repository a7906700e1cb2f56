/*
 * Feature flags choosing which install-referrer sources DefaultInstallInfoReader builds, plus the
 * AppsFlyer key.
 */
package config;

/**
 * InstallReferrer相关配置
 */
public interface InstallConfig {
    boolean enableGpInstallReferrer();

    boolean enableGpReferrer();

    String getAppsFlyerKey();

    boolean enableGpInstallReferrerLegacy();

    boolean enableGpStore();
}
