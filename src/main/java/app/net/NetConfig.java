package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.common.base.env.info.AppInfo;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppContext;
import app.net.client.NetConfigListener;
import app.net.client.log.NetParams;
import app.net.client.log.NetRequestParams;
import common.env.CommonEnv;
import shared.common.base.core.util.HashUtil;

/**
 * The network setup the app registers at start (PrivacyEnvInit.registerTracker hands it the
 * NetParams), and what every request adds: the server's base URL and the common params. It also
 * serves the device's A/B bucket.
 */
public class NetConfig implements NetConfigListener {
    /**
     * The one setting for the server: the system property of this name holds its base URL; without
     * it requests go to this machine.
     */
    public static final String BASE_URL_PROPERTY = "vault.server.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /** Devices are spread over this many buckets, 0 to BUCKET_COUNT - 1. */
    private static final int BUCKET_COUNT = 10;

    private static volatile NetParams params;

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Throws until setParams has run.
     */
    public static NetParams getParams() {
        NetParams current = params;
        if (current == null) {
            throw new IllegalStateException("NetConfig.setParams has not run");
        }
        return current;
    }

    /**
     * A new map on each call: app id, version, channel, device id, language and time in seconds,
     * plus the headers and query params of the NetParams' param provider.
     */
    public static Map<String, String> getCommonParams() {
        Context context = CommonEnv.getContext();
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppContext.getAppId());
        map.put("ver", AppContext.getVersionName());
        map.put("verc", String.valueOf(AppContext.getVersionCode()));
        map.put("channel", AppContext.getChannel());
        map.put("did", deviceId(context));
        map.put("lang", Locale.getDefault().toString());
        map.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        NetRequestParams provider = getParams().getParamProvider();
        if (provider.getHeaders() != null) {
            map.putAll(provider.getHeaders());
        }
        if (provider.getQueryParams() != null) {
            map.putAll(provider.getQueryParams());
        }
        return map;
    }

    @Override
    public void setParams(NetParams netParams) {
        params = netParams;
    }

    /**
     * The device's bucket, from a hash of its ANDROID_ID, so it stays the same across starts.
     */
    @Override
    public int getCode() {
        String hash = HashUtil.hash(deviceId(CommonEnv.getContext()).getBytes(Charset.forName("UTF-8")));
        return (int) (Long.parseLong(hash.substring(0, 8), 16) % BUCKET_COUNT);
    }

    private static String deviceId(Context context) {
        String id = AppInfo.getAndroidId(context);
        return id == null ? "" : id;
    }
}
