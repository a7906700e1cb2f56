package sdk.common.feature.channel.source;

/**
 * Parses the referrer of the INSTALL_REFERRER broadcast.
 */
public interface GpReferrerParser extends ReferrerParser {
}
