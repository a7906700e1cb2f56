package sdk.common.feature.channel.source;

import java.util.Map;

/**
 * The channel data the store wrote into the installed APK.
 */
public interface GpStoreInfo {
    Map<String, String> getParams();

    String getReferrer();

    interface Factory {
        GpStoreInfo create(String apkPath);
    }
}
