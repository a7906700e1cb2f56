package sdk.common.feature.channel.source;

/**
 * The referrer Google Play sent with the INSTALL_REFERRER broadcast.
 */
public interface GpReferrerSource {
    String getReferrer();
}
