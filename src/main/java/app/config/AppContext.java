package app.config;

import com.common.base.env.info.AppInfo;

import common.env.CommonEnv;

/**
 * The app's identity as the service controller and the statistics uploader report it: the product
 * id and key ("vdprivacy", the name its tracker params also use), the store channel, and the
 * installed version.
 */
public final class AppContext {
    private static final String APP_ID = "vdprivacy";
    private static final String APP_KEY = "vdprivacy";
    private static final String CHANNEL = "gp";

    private AppContext() {
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getVersionName() {
        return AppInfo.getVersionName(CommonEnv.getContext());
    }

    public static long getVersionCode() {
        return AppInfo.getVersionCode(CommonEnv.getContext());
    }
}
