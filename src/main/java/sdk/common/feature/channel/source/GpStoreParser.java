package sdk.common.feature.channel.source;

/**
 * Parses the channel data the store wrote into the APK.
 */
public interface GpStoreParser extends ReferrerParser {
}
