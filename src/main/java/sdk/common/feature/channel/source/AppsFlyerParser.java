package sdk.common.feature.channel.source;

/**
 * Parses the referrer AppsFlyer wrote into the APK.
 */
public interface AppsFlyerParser extends ReferrerParser {
}
