package sdk.common.feature.channel.source;

/**
 * The install referrer as the AppsFlyer SDK reports it.
 */
public interface AppsFlyerReader {
    String getReferrer();

    interface Factory {
        AppsFlyerReader create(String appsFlyerKey);
    }
}
