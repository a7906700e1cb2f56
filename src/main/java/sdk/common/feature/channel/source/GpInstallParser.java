package sdk.common.feature.channel.source;

/**
 * Parses the Play Install Referrer service's referrer.
 */
public interface GpInstallParser extends ReferrerParser {
}
