/*
 * Process-wide holder for the statistics context, uploader, config and current network type. The
 * constructor reads the context and config from service lookups, so those services must be
 * registered before the first getInstance call.
 */
package statistics;

import android.content.Context;
import android.text.TextUtils;

import api.AppHost;
import api.StatsConfig;
import base.util.DeviceUtils;
import framework.module.service.api.ServiceRegistry;
import locator.Services;
import statistics.config.LogUploader;

public class Statistics {

    public Context appContext;
    public LogUploader uploader;
    public StatsConfig config;
    public String netType;

    public static class InstanceHolder {
        /**
         * Built eagerly when the holder class first loads, which happens on the first getInstance
         * call.
         */
        public static Statistics INSTANCE = new Statistics();

        public static Statistics get() {
            return INSTANCE;
        }
    }

    public Statistics() {
        appContext = Services.get(AppHost.class).getContext();
        config = ServiceRegistry.getService(StatsConfig.class);
        netType = DeviceUtils.getNetType(appContext);
    }

    public static Context getContext() {
        return getInstance().appContext;
    }

    public static Statistics getInstance() {
        return InstanceHolder.get();
    }

    public static LogUploader getUploader() {
        return getInstance().uploader;
    }

    public void setUploader(LogUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * Synchronized because the connectivity receiver writes this value while LogBuilder reads it
     * on other threads.
     */
    public synchronized void setNetType(String netType){
        this.netType = netType;
    }

    public synchronized String getNetType(){
        return this.netType;
    }

    /**
     * A missing config counts as valid; a present one needs a non-empty app id and app key. For
     * example, an id of "a" with an empty key gives false.
     */
    public boolean isConfigValid() {
        if (config == null) return true;
        boolean validity = true;
        if (TextUtils.isEmpty(config.getAppId())) {
            validity = false;
        } else if (TextUtils.isEmpty(config.getAppKey())) {
            validity = false;
        }
        return validity;
    }

}
