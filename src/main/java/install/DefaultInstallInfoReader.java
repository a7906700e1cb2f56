/*
 * Answers install attribution questions by asking up to five referrer sources in a fixed priority
 * order and returning the first non-empty value, or UNKNOWN_VALUE. The constructor reads
 * InstallConfig once and builds only the sources whose flag is on; the query methods re-read the
 * same flags and then use those sources, so the flags must read the same as at construction.
 * Per-source helpers parse a referrer into a UTM map once and keep it, so medium and campaign
 * lookups for one source share that parse. The legacy install-referrer source is started in the
 * constructor and is the only one that takes a listener.
 */
package install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import framework.module.service.api.ServiceRegistry;
import api.AppHost;
import locator.Services;
import config.InstallConfig;
import config.InstallInfoReader;
import sdk.common.feature.channel.source.AppsFlyerInstallInfo;
import sdk.common.feature.channel.source.AppsFlyerParser;
import sdk.common.feature.channel.source.AppsFlyerReader;
import sdk.common.feature.channel.source.GpInstallParser;
import sdk.common.feature.channel.source.GpReferrerParser;
import sdk.common.feature.channel.source.GpReferrerSource;
import sdk.common.feature.channel.source.GpStoreInfo;
import sdk.common.feature.channel.source.GpStoreParser;
import sdk.common.feature.channel.source.InstallReferrerSource;
import sdk.common.library.log.core.LogKit;

import java.util.Map;

public class DefaultInstallInfoReader implements InstallInfoReader {
    /**
     * Returned by the three query methods when every enabled source yields an empty or null value.
     */
    public static String UNKNOWN_VALUE = "UNKNOWN";

    public InstallConfig config;

    public InstallReferrerSource gpInstallReferrer;
    public GpInstallParser gpInstallParser;
    /**
     * Parse of the legacy referrer, kept once non-empty and shared by gpInstallMedium and
     * gpInstallCampaign.
     */
    public Map<String, String> gpInstallParams;

    public AppsFlyerReader appsFlyerReader;
    /**
     * Parse of the AppsFlyerInstallInfo referrer, not the AppsFlyerReader one, shared by
     * appsFlyerMedium and appsFlyerCampaign.
     */
    public Map<String, String> appsFlyerParams;

    public GpStoreInfo gpStoreInfo;
    public GpStoreParser gpStoreParser;

    public GpReferrerSource gpReferrer;
    public GpReferrerParser gpReferrerParser;
    /**
     * Parse of the GpReferrerSource referrer, kept once non-empty and shared by gpReferrerMedium
     * and gpReferrerCampaign.
     */
    public Map<String, String> gpReferrerParams;
    public AppsFlyerInstallInfo appsFlyerInstallInfo;
    public AppsFlyerParser appsFlyerParser;

    public DefaultInstallInfoReader() {
        // Services.get throws IllegalStateException when no InstallConfig is registered, so config
        // is non-null after this line.
        config = Services.get(InstallConfig.class);

        // The legacy flag builds the InstallReferrerSource and starts it here, before any query,
        // so addListener and the legacy query steps depend on this branch.
        if (config.enableGpInstallReferrerLegacy()) {
            LogKit.error("DefaultInstallInfoReader", "enableGpInstallReferrer is true");
            gpInstallReferrer = Services.get(InstallReferrerSource.class);
            gpInstallReferrer.start();
            gpInstallParser = Services.get(GpInstallParser.class);
        }

        if (config.enableGpInstallReferrer()) {
            LogKit.error("DefaultInstallInfoReader", "enableGpReferrer is true");
            gpReferrer = Services.get(GpReferrerSource.class);
            gpReferrerParser = Services.get(GpReferrerParser.class);
        }

        // A non-empty AppsFlyer key alone enables the AppsFlyerReader; ServiceRegistry.getService
        // is called directly, so a missing factory is not reported the way Services.get reports
        // it.
        if (!TextUtils.isEmpty(config.getAppsFlyerKey())) {
            LogKit.error("DefaultInstallInfoReader", "enableAppsFlyer is true");
            appsFlyerReader = ServiceRegistry.getService(AppsFlyerReader.Factory.class)
                    .create(config.getAppsFlyerKey());
        }

        // enableGpReferrer builds the AppsFlyerInstallInfo source, reading from the APK path that
        // getApkPath resolves.
        if (config.enableGpReferrer()) {
            appsFlyerInstallInfo =
                    Services.get(AppsFlyerInstallInfo.Factory.class)
                            .create(getApkPath());
            appsFlyerParser = Services.get(AppsFlyerParser.class);
        }

        // Store info is built only if its factory is registered, so gpStoreInfo may stay null with
        // the flag on and the query methods check for that; gpStoreParser may also be null, which
        // storeMedium and storeCampaign handle.
        if (config.enableGpStore()) {
            GpStoreInfo.Factory storeInfoBuilder = ServiceRegistry.getService(GpStoreInfo.Factory.class);
            if (storeInfoBuilder != null) {
                gpStoreInfo = storeInfoBuilder.create(getApkPath());
            }
            gpStoreParser = ServiceRegistry.getService(GpStoreParser.class);
        }
    }

    @Override
    public String getSource() {
        // Order: store params, AppsFlyerInstallInfo referrer, GP referrer, raw AppsFlyerReader
        // referrer, legacy referrer, each step running only while result is still empty; e.g. if
        // the store step yields "" and the GP referrer step yields "abc", the last two steps are
        // skipped and "abc" is returned.
        checkConfig();

        String result = "";
        if (config.enableGpStore() && gpStoreInfo != null) {
            result = storeMedium(gpStoreInfo.getParams());
        }

        if (TextUtils.isEmpty(result) && config.enableGpReferrer()) {
            result = appsFlyerMedium(appsFlyerInstallInfo.getReferrer());
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrer()) {
            result = gpReferrerMedium(gpReferrer.getReferrer());
        }

        if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(config.getAppsFlyerKey())) {
            // Returns the AppsFlyerReader referrer unparsed; this step has no counterpart in
            // getMedium or getCampaign.
            result = checkAppsFlyerKey(appsFlyerReader.getReferrer());
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrerLegacy()) {
            result = gpInstallMedium(gpInstallReferrer.getReferrer());
        }

        return TextUtils.isEmpty(result) ? UNKNOWN_VALUE : result;
    }

    @Override
    public String getMedium() {
        // Same priority as getSource without the AppsFlyerReader step, but each source answers
        // with its parser's campaign value.
        checkConfig();
        String result = "";

        if (config.enableGpStore() && gpStoreInfo != null) {
            result = storeCampaign(gpStoreInfo.getParams());
        }

        if (TextUtils.isEmpty(result) && config.enableGpReferrer()) {
            result = appsFlyerCampaign(appsFlyerInstallInfo.getReferrer());
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrer()) {
            result = gpReferrerCampaign(gpReferrer.getReferrer());
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrerLegacy()) {
            result = gpInstallCampaign(gpInstallReferrer.getReferrer());
        }

        return TextUtils.isEmpty(result) ? UNKNOWN_VALUE : result;
    }

    @Override
    public String getCampaign() {
        checkConfig();
        String result = "";

        // Returns whole referrer strings rather than parsed fields; store info is asked for its
        // referrer, not its params.
        if (config.enableGpStore() && gpStoreInfo != null) {
            result = gpStoreInfo.getReferrer();
        }

        if (TextUtils.isEmpty(result) && config.enableGpReferrer()) {
            result = appsFlyerInstallInfo.getReferrer();
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrer()) {
            result = gpReferrer.getReferrer();
        }

        if (TextUtils.isEmpty(result) && config.enableGpInstallReferrerLegacy()) {
            result = gpInstallReferrer.getReferrer();
        }

        return TextUtils.isEmpty(result) ? UNKNOWN_VALUE : result;
    }

    @Override
    public void addListener(InstallReferrerSource.Listener listener) {
        // Only the legacy source takes a listener; with its flag off this call does nothing.
        if (gpInstallReferrer != null) {
            gpInstallReferrer.setListener(listener);
        }
    }

    /**
     * Serves from the kept map once it is non-empty and then ignores the referrer argument;
     * otherwise parses and keeps the result, and an empty parse is tried again on the next call.
     */
    public String gpReferrerMedium(String referrer) {
        if (!config.enableGpInstallReferrer()) {
            return null;
        }
        if (gpReferrerParams != null && !gpReferrerParams.isEmpty()) {
            return gpReferrerParser.getMedium(gpReferrerParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpReferrerParams = gpReferrerParser.parseUtm(referrer);
        return gpReferrerParser.getMedium(gpReferrerParams);
    }

    /**
     * Shares gpReferrerParams with gpReferrerMedium, so whichever of the two first sees a
     * non-empty referrer fixes the map for both.
     */
    public String gpReferrerCampaign(String referrer) {
        if (!config.enableGpInstallReferrer()) {
            return null;
        }
        if (gpReferrerParams != null && !gpReferrerParams.isEmpty()) {
            return gpReferrerParser.getCampaign(gpReferrerParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpReferrerParams = gpReferrerParser.parseUtm(referrer);
        return gpReferrerParser.getCampaign(gpReferrerParams);
    }

    /**
     * Parses the AppsFlyerInstallInfo referrer passed in by the query methods and keeps it in
     * appsFlyerParams on the same rules as gpReferrerMedium.
     */
    public String appsFlyerMedium(String referrer) {
        if (!config.enableGpReferrer()) {
            return null;
        }
        if (appsFlyerParams != null && !appsFlyerParams.isEmpty()) {
            return appsFlyerParser.getMedium(appsFlyerParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        appsFlyerParams = appsFlyerParser.parseUtm(referrer);
        return appsFlyerParser.getMedium(appsFlyerParams);
    }

    public String appsFlyerCampaign(String referrer) {
        if (!config.enableGpReferrer()) {
            return null;
        }
        if (appsFlyerParams != null && !appsFlyerParams.isEmpty()) {
            return appsFlyerParser.getCampaign(appsFlyerParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        appsFlyerParams = appsFlyerParser.parseUtm(referrer);
        return appsFlyerParser.getCampaign(appsFlyerParams);
    }

    /**
     * config is a public field, so it is checked on every query; a null config throws
     * IllegalArgumentException before any flag is read.
     */
    public final void checkConfig() {
        if (config == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    /**
     * Returns the installed APK's sourceDir, or an empty string when the host has no Context or no
     * ApplicationInfo; Services.get throws if no AppHost is registered.
     */
    public final String getApkPath() {
        AppHost host = Services.get(AppHost.class);
        Context context = host.getContext();

        String apkPath = "";
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
            LogKit.warn("InstallManager", "apkPath = " + apkPath);
        }

        return apkPath;
    }

    /**
     * Nothing is kept here: each call asks gpStoreParser with the params given, and the result is
     * null when the flag is off, the params are empty, or no parser was registered.
     */
    public String storeCampaign(Map<String, String> params) {
        if (!config.enableGpStore()) {
            return null;
        }

        if (params == null || params.isEmpty()) {
            return null;
        }

        if (gpStoreParser != null) {
            return gpStoreParser.getCampaign(params);
        }

        return null;
    }

    /**
     * Same keep-once-parsed rule as the GP referrer helpers, using gpInstallParams and
     * gpInstallParser.
     */
    public String gpInstallCampaign(String referrer) {
        if (!config.enableGpInstallReferrerLegacy()) {
            return null;
        }

        if (gpInstallParams != null && !gpInstallParams.isEmpty()) {
            return gpInstallParser.getCampaign(gpInstallParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpInstallParams = gpInstallParser.parseUtm(referrer);
        return gpInstallParser.getCampaign(gpInstallParams);
    }

    public String gpInstallMedium(String referrer) {
        if (!config.enableGpInstallReferrerLegacy()) {
            return null;
        }

        if (gpInstallParams != null && !gpInstallParams.isEmpty()) {
            return gpInstallParser.getMedium(gpInstallParams);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpInstallParams = gpInstallParser.parseUtm(referrer);
        return gpInstallParser.getMedium(gpInstallParams);
    }

    public String storeMedium(Map<String, String> params) {
        if (!config.enableGpStore()) {
            return null;
        }

        if (params == null || params.isEmpty()) {
            return null;
        }

        if (gpStoreParser != null) {
            return gpStoreParser.getMedium(params);
        }

        return null;
    }

    /**
     * Passes value through only while an AppsFlyer key is configured; getSource has already
     * checked this before calling.
     */
    public String checkAppsFlyerKey(String value) {
        return TextUtils.isEmpty(config.getAppsFlyerKey()) ? null : value;
    }
}
